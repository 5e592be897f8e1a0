/*
 * Serializable middle level of a nested structure: a date string and a week string, two doubles,
 * and a list of ShouYeTotalList_List items, all held as plain fields.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;
import java.util.List;

public class ShouYeTotalList implements Serializable {

    private String date;
    private String week;
    private double shouru;
    private double zhichu;
    /**
     * The element type also implements Serializable; without that, Java serialization of a
     * non-empty list would throw NotSerializableException. A null list serializes as null.
     */
    private List<ShouYeTotalList_List> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public double getShouru() {
        return shouru;
    }

    public void setShouru(double shouru) {
        this.shouru = shouru;
    }

    public double getZhichu() {
        return zhichu;
    }

    public void setZhichu(double zhichu) {
        this.zhichu = zhichu;
    }

    public List<ShouYeTotalList_List> getList() {
        return list;
    }

    public void setList(List<ShouYeTotalList_List> list) {
        this.list = list;
    }
}
