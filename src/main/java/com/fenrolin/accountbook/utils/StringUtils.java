/*
 * Holds one null guard: toVoidNull(null) gives "", and any other string is returned unchanged.
 */
package com.fenrolin.accountbook.utils;

public class StringUtils {

    /**
     * null 转为空字符串
     */
    public static String toVoidNull(String s) {
        return s == null ? "" : s;
    }
}
