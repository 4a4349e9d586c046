/*
 * String checks where whitespace-only counts as empty, so "  " is empty and isNotEmpty returns
 * false for it.
 */
package com.fenlerio.mystring;

/**
 * 字符串工具
 */
public class StrUtils {

    /**
     * null、空串或只含空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
