/*
 * Holds the signed-in user's data as Gson reads it from the tologin reply. It has no setters, so
 * fields are filled only by deserialization, and each field name must match its JSON key.
 */
package com.fenrolin.accountbook.bean;

public class UserBean {

    private String uuid;
    private String openid;
    private String wechat_photo;
    private String nick_name;
    private String num_lock_pwd;

    public String getUuid() {
        return uuid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getWechat_photo() {
        return wechat_photo;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getnum_lock_pwd() {
        return num_lock_pwd;
    }
}
