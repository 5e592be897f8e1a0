/*
 * Serializable aggregate of two double totals plus a list of ShouYeTotalList entries, so the whole
 * nested tree serializes together.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;
import java.util.List;

public class ShouYeTotal implements Serializable {

    private double total_shouru;
    private double total_zhichu;
    /**
     * Stays null until setList is called, and getList returns the same list reference it was
     * given, not a copy.
     */
    private List<ShouYeTotalList> list;

    public double getTotal_shouru() {
        return total_shouru;
    }

    public void setTotal_shouru(double total_shouru) {
        this.total_shouru = total_shouru;
    }

    public double getTotal_zhichu() {
        return total_zhichu;
    }

    public void setTotal_zhichu(double total_zhichu) {
        this.total_zhichu = total_zhichu;
    }

    public List<ShouYeTotalList> getList() {
        return list;
    }

    public void setList(List<ShouYeTotalList> list) {
        this.list = list;
    }
}
