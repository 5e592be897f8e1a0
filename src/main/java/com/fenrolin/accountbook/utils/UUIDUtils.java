/*
 * Device and identifier helpers: random hex strings, the build brand and model, and the IMEI of a
 * SIM slot.
 */
package com.fenrolin.accountbook.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class UUIDUtils {

    /**
     * 长度为 n 的随机十六进制串
     */
    public static String getUUID(int n) {
        StringBuilder sb = new StringBuilder();
        // Each UUID adds 32 hex characters: n = 40 takes two UUIDs (64 characters) and cuts them
        // to 40, and n = 0 returns an empty string.
        while (sb.length() < n) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return sb.substring(0, n);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 卡槽 slot 的 IMEI；没有 READ_PHONE_STATE 权限或系统不给时返回空串
     */
    public static String getIMEI(Context context, int slot) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // API 26 and later use getImei, older versions use getDeviceId for the slot; any
            // exception, such as a SecurityException, gives an empty string.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId(slot);
        } catch (Exception e) {
            return "";
        }
    }
}
