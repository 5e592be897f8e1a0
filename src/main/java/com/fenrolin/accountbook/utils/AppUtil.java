/*
 * Holds one check that is also true for a null activity, so callers can use it before touching an
 * activity's views.
 */
package com.fenrolin.accountbook.utils;

import android.app.Activity;

public class AppUtil {

    /**
     * 页面是否已关闭（正在结束或已销毁）
     */
    public static boolean isDismiss(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
