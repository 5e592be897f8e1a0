/*
 * Holds one string check: for example, isEmpty(" a ") is false, because trimming still leaves one
 * character.
 */
package com.fenrolin.accountbook.commonutil;

public class ExampleUtil {

    /**
     * null 或只含空白时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
