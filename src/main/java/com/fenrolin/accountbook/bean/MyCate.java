/*
 * Serializable holder of five string fields for a category entry, each with a plain getter and
 * setter and no validation or defaults, so unset fields read as null.
 */
package com.fenrolin.accountbook.bean;

import java.io.Serializable;

/**
 * Every field is a String, so the whole object goes through default Java serialization; no
 * serialVersionUID is declared, so the computed default applies.
 */
public class MyCate implements Serializable {

    private String uuid;
    private String desc_item;
    private String cate_sz;
    private String icon_url;
    private String id_cate_tmp;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDesc_item() {
        return desc_item;
    }

    public void setDesc_item(String desc_item) {
        this.desc_item = desc_item;
    }

    public String getCate_sz() {
        return cate_sz;
    }

    public void setCate_sz(String cate_sz) {
        this.cate_sz = cate_sz;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getId_cate_tmp() {
        return id_cate_tmp;
    }

    public void setId_cate_tmp(String id_cate_tmp) {
        this.id_cate_tmp = id_cate_tmp;
    }
}
