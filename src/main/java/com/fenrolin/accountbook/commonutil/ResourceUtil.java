/*
 * Wraps Context resource lookup so a caller can fetch a string by resource id in one static call.
 */
package com.fenrolin.accountbook.commonutil;

import android.content.Context;

public class ResourceUtil {

    /**
     * 将string.xml资源值返回
     */
    public static String getVal(Context context , int resId){
        return context.getResources().getString(resId);
    }

}
