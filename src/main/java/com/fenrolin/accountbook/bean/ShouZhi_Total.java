/*
 * Serializable bundle of three descriptive strings and six doubles in three groups (last7, month
 * and year). Each group pairs a _desc string with a _shouru amount and a _zhichu amount. The
 * accessors are plain, so unset strings read as null and unset amounts read as 0.0.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;

public class ShouZhi_Total implements Serializable {

    /**
     * Paired with last7_shouru and last7_zhichu, but the class keeps no link between the text and
     * the numbers, so callers must set them together to keep them consistent.
     */
    private String last7_desc;

    private String month_desc;

    private String year_desc;
    /**
     * Renaming any of these fields changes the serialized form, because default Java serialization
     * records field names, so previously serialized instances would no longer restore these
     * values.
     */
    private double last7_shouru;
    private double last7_zhichu;
    private double month_shouru;
    private double month_zhichu;
    private double year_shouru;
    private double year_zhichu;

    public String getLast7_desc() {
        return last7_desc;
    }

    public void setLast7_desc(String last7_desc) {
        this.last7_desc = last7_desc;
    }

    public String getMonth_desc() {
        return month_desc;
    }

    public void setMonth_desc(String month_desc) {
        this.month_desc = month_desc;
    }

    public String getYear_desc() {
        return year_desc;
    }

    public void setYear_desc(String year_desc) {
        this.year_desc = year_desc;
    }

    public double getLast7_shouru() {
        return last7_shouru;
    }

    public void setLast7_shouru(double last7_shouru) {
        this.last7_shouru = last7_shouru;
    }

    public double getLast7_zhichu() {
        return last7_zhichu;
    }

    public void setLast7_zhichu(double last7_zhichu) {
        this.last7_zhichu = last7_zhichu;
    }

    public double getMonth_shouru() {
        return month_shouru;
    }

    public void setMonth_shouru(double month_shouru) {
        this.month_shouru = month_shouru;
    }

    public double getMonth_zhichu() {
        return month_zhichu;
    }

    public void setMonth_zhichu(double month_zhichu) {
        this.month_zhichu = month_zhichu;
    }

    public double getYear_shouru() {
        return year_shouru;
    }

    public void setYear_shouru(double year_shouru) {
        this.year_shouru = year_shouru;
    }

    public double getYear_zhichu() {
        return year_zhichu;
    }

    public void setYear_zhichu(double year_zhichu) {
        this.year_zhichu = year_zhichu;
    }
}
