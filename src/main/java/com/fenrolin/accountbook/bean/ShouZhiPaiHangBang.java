/*
 * Serializable row holding an icon URL string, a money amount, desc_item and a double lv, each
 * exposed through a plain getter and setter.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;

public class ShouZhiPaiHangBang implements Serializable{

    private String icon_url;
    private double money;
    private String desc_item;
    /**
     * Stored as a double with no range enforced here; it reads 0.0 until set.
     */
    private double lv;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getDesc_item() {
        return desc_item;
    }

    public void setDesc_item(String desc_item) {
        this.desc_item = desc_item;
    }

    public double getLv() {
        return lv;
    }

    public void setLv(double lv) {
        this.lv = lv;
    }
}
