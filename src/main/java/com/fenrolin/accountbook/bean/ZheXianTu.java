package com.fenrolin.accountbook.bean;

/**
 * Line chart: one label in day and one whole amount in data per point.
 */
public class ZheXianTu {

    private String[] day;
    private int[] data;

    public String[] getDay() {
        return day;
    }

    public int[] getData() {
        return data;
    }
}
