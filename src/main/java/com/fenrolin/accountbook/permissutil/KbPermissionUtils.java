/*
 * Two helpers for runtime permissions: one tells whether the device's API level needs runtime
 * requests, the other opens this app's system settings page, where the user can grant permissions
 * that were refused.
 */
package com.fenrolin.accountbook.permissutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class KbPermissionUtils {

    /**
     * 6.0 及以上才需要运行时申请权限
     */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
