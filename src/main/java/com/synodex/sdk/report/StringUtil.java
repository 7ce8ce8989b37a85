/*
 * Null-tolerant helpers: null counts as empty, and valueOf turns null into "" instead of "null".
 */
package com.synodex.sdk.report;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String valueOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
