/*
 * Plain data holder whose five public fields (title, desc, the doubles shouru and zhichu, and
 * icon) are filled by the constructor in parameter order and stay mutable afterwards.
 */
package com.fenrolin.accountbook.viewmodel;

public class view_shouzhi_shouye {

    public String title;
    public String desc;
    public double shouru;
    public double zhichu;
    public String icon;

    public view_shouzhi_shouye(String title, String desc, double shouru, double zhichu, String icon) {
        this.title = title;
        this.desc = desc;
        this.shouru = shouru;
        this.zhichu = zhichu;
        this.icon = icon;
    }
}
