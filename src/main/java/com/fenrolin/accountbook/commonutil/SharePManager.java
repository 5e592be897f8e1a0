/*
 * Static facade over one SharedPreferences instance: init opens the named private preferences
 * file, and every other method then reads or writes a single key. Until init runs, setters
 * silently do nothing and getters return their defaults, so init must come first. Writes go
 * through apply(), which updates the in-memory map at once and persists asynchronously.
 * getCachedDeviceID lazily creates and stores an id, and clearCache blanks four user keys.
 */
package com.fenrolin.accountbook.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrolin.accountbook.utils.UUIDUtils;

public class SharePManager {

    private final static String Share_Login = "Share_Login";//是否登陆
    private final static String IS_READ_XIEYI = "IS_READ_XIEYI";//是否已读协议
    /**
     * IMEI_DEVICED and IMEI_CACHED map to different stored keys, so setIMEI_Device and
     * setIMEI_CACHED keep two independent values.
     */
    private final static String IMEI_DEVICED = "DEVICE_IMEI";//IMEI
    private final static String KEY_CACHED_USERPHONE = "cached_userphone";

    private final static String IMEI_CACHED = "cached_IMEI";//IMEI
    private final static String KEY_CACHED_USERNAME = "cached_username";
    private final static String KEY_CACHED_USERHEAD = "cached_userhead";
    private final static String KEY_CACHED_USERID = "cached_userid";
    private final static String DEVICE_ID = "cached_deviceid";
    private final static String LOCK_NUN = "cached_numberlock";
    private final static String Is_Click_Clearbtn = "cached_is_click_clearbtn";
    private final static String CACHED_WX_INFO = "CachedWxInfo";//微信信息
    private final static String CACHED_WX_OPPENID = "CachedWxOpenId";//微信openid
    private final static String CACHED_WXO_OPPENID = "CachedWxOOpenId";//微信oopenid
    private final static String CURRENT_POSITION_ITEM = "CURRENT_POSITION_ITEM";

    /**
     * Shared by all methods and set only by init; a second init call replaces it, so later reads
     * and writes go to the newly named file.
     */
    static SharedPreferences sp;

    public static void init(Context mContext, String shareName) {
        // MODE_PRIVATE keeps the file private to this app, and shareName selects the file, so the
        // same name must be passed on each launch to see earlier values.
        sp = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
    }

    /**
     * 设置是否登陆
     */
    public static void setShare_Login(String value) {
        if (sp != null) {
            sp.edit().putString(Share_Login, value).apply();
        }
    }

    public static String getShare_Login() {
        if (sp != null) {
            // The login flag is stored as a string, and "0" comes back both when the key is absent
            // and before init.
            return sp.getString(Share_Login, "0");
        }
        return "0";
    }

    /**
     * 设置是否读取协议
     */
    public static void setIS_READ_XIEYI(boolean value) {
        // Reading this boolean before init yields false, the same as when it was never stored.
        if (sp != null) {
            sp.edit().putBoolean(IS_READ_XIEYI, value).apply();
        }
    }

    public static boolean getIS_READ_XIEYI() {
        if (sp != null) {
            return sp.getBoolean(IS_READ_XIEYI, false);
        }
        return false;
    }

    public static void setCACHED_WX_INFO(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_WX_INFO, value).apply();
        }
    }

    public static String getCACHED_WX_INFO() {
        if (sp != null) {
            return sp.getString(CACHED_WX_INFO, "");
        }
        return "";
    }

    /**
     * 设置微信openid
     */
    public static void setCACHED_WX_OPPENID(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_WX_OPPENID, value).apply();
        }
    }

    public static String getCACHED_WX_OPPENID() {
        if (sp != null) {
            return sp.getString(CACHED_WX_OPPENID, "");
        }
        return "";
    }

    /**
     * 设置微信oopenid
     */
    public static void setCACHED_WXO_OPPENID(String value) {
        if (sp != null) {
            sp.edit().putString(CACHED_WXO_OPPENID, value).apply();
        }
    }

    public static String getCACHED_WXO_OPPENID() {
        if (sp != null) {
            return sp.getString(CACHED_WXO_OPPENID, "");
        }
        return "";
    }

    /**
     * 设置当前位置
     */
    public static void setCurrentPositionItem(int value) {
        if (sp != null) {
            sp.edit().putInt(CURRENT_POSITION_ITEM, value).apply();
        }
    }

    public static int getCurrentPositionItem() {
        if (sp != null) {
            // 99 is returned both for a missing key and before init, so callers cannot tell either
            // case apart from a stored 99.
            return sp.getInt(CURRENT_POSITION_ITEM, 99);
        }
        return 99;
    }

    /**
     * 设置用户名
     */
    public static void setCachedUsername(String value) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERNAME, value).apply();
        }
    }

    public static String getCachedUsername() {
        if (sp != null) {
            return sp.getString(KEY_CACHED_USERNAME, "");
        }
        // Returns null before init but "" when initialized and the key is absent, so callers must
        // handle both values.
        return null;
    }

    /**
     * 设置用户头像地址
     */
    public static void setCachedUserHead(String value) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERHEAD, value).apply();
        }
    }

    public static String getCachedUserHead() {
        if (sp != null) {
            return sp.getString(KEY_CACHED_USERHEAD, "");
        }
        return "";
    }

    /**
     * 设置用户 id
     */
    public static void setCachedUserid(String value) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERID, value).apply();
        }
    }

    public static String getCachedUserid() {
        if (sp != null) {
            return sp.getString(KEY_CACHED_USERID, "");
        }
        return "";
    }

    /**
     * 设置设备号
     */
    public static void setIMEI_CACHED(String value) {
        if (sp != null) {
            sp.edit().putString(IMEI_CACHED, value).apply();
        }
    }

    public static String getIMEI_CACHED() {
        if (sp != null) {
            return sp.getString(IMEI_CACHED, "");
        }
        return "";
    }

    /**
     * 设置设备IMEI
     */
    public static void setIMEI_Device(String value) {
        if (sp != null) {
            sp.edit().putString(IMEI_DEVICED, value).apply();
        }
    }

    public static String getIMEI_Device() {
        if (sp != null) {
            return sp.getString(IMEI_DEVICED, "");
        }
        return "";
    }

    /**
     * 设置手机号
     */
    public static void setCachedUserphone(String value) {
        if (sp != null) {
            sp.edit().putString(KEY_CACHED_USERPHONE, value).apply();
        }
    }

    public static String getCachedUserphone() {
        if (sp != null) {
            return sp.getString(KEY_CACHED_USERPHONE, "");
        }
        // As with getCachedUsername, this gives null before init and "" for a missing key.
        return null;
    }

    /**
     * 设置用户设备id
     */
    public static void setCachedDeviceID(String value) {
        if (sp != null) {
            sp.edit().putString(DEVICE_ID, value).apply();
        }
    }

    public static String getCachedDeviceID() {
        //为空时给一个默认字符串
        if (sp != null) {
            // contains is checked rather than emptiness, so a device id stored as "" is kept and
            // returned as it is.
            if (!sp.contains(DEVICE_ID)) {
                // apply() updates the in-memory map immediately, so the getString below already
                // sees the freshly stored value before it reaches disk.
                setCachedDeviceID(UUIDUtils.getUUID(15));
            }
            return sp.getString(DEVICE_ID, "");
        }
        // Without init nothing is stored, so each call returns a newly generated value instead of
        // a stable one.
        return UUIDUtils.getUUID(15);
    }

    /**
     * 设置数字锁
     */
    public static void setLOCK_NUN(String value) {
        if (sp != null) {
            sp.edit().putString(LOCK_NUN, value).apply();
        }
    }

    public static String getLOCK_NUN() {
        if (sp != null) {
            return sp.getString(LOCK_NUN, "");
        }
        return "";
    }

    public static void setIs_Click_Clearbtn(String value) {
        if (sp !=null){
            sp.edit().putString(Is_Click_Clearbtn, value).apply();
        }
    }
    public static String getIs_Click_Clearbtn() {
        if (sp != null) {
            return sp.getString(Is_Click_Clearbtn, "");
        }
        return "";
    }

    /**
     * 清空sp用户缓存
     */
    public static void clearCache() {

        // Writes empty strings rather than removing the keys, so contains() stays true for them;
        // the login flag, device id, IMEI, WX and lock keys are left unchanged.
        if (sp != null) {
            // Each setter call issues its own apply(), so four separate edits are queued instead
            // of one batched edit.
            setCachedUserphone("");
            setCachedUsername("");
            setCachedUserid("");
            setCachedUserHead("");
        }
    }

}
