/*
 * Serializable leaf record holding a uuid, an int cate_sz, comments, a double money_sz, desc_item
 * and a date string; beyond the accessors it only overrides toString for readable output.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;

public class ShouYeTotalList_List implements Serializable {

    private String uuid;
    /**
     * Typed int here, while MyCate stores a field of the same name as a String, so values moving
     * between the two classes need conversion.
     */
    private int cate_sz;
    private String comments;
    private double money_sz;
    private String desc_item;
    private String date_sz;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCate_sz() {
        return cate_sz;
    }

    public void setCate_sz(int cate_sz) {
        this.cate_sz = cate_sz;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getMoney_sz() {
        return money_sz;
    }

    public void setMoney_sz(double money_sz) {
        this.money_sz = money_sz;
    }

    public String getDesc_item() {
        return desc_item;
    }

    public void setDesc_item(String desc_item) {
        this.desc_item = desc_item;
    }

    public String getDate_sz() {
        return date_sz;
    }

    public void setDate_sz(String date_sz) {
        this.date_sz = date_sz;
    }

    @Override
    public String toString() {
        // Wraps string fields in single quotes and prints numbers bare, so a null string appears
        // as 'null' inside quotes, for example comments='null', and money_sz prints in double form
        // such as 12.5.
        return "ShouYeTotalList_List{" +
                "uuid='" + uuid + '\'' +
                ", cate_sz=" + cate_sz +
                ", comments='" + comments + '\'' +
                ", money_sz=" + money_sz +
                ", desc_item='" + desc_item + '\'' +
                ", date_sz='" + date_sz + '\'' +
                '}';
    }
}
