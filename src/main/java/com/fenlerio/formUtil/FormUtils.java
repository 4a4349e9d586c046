/*
 * Format checks for form input; the regex is anchored, so any extra character such as a space
 * fails.
 */
package com.fenlerio.formUtil;

import java.util.regex.Pattern;

/**
 * 表单格式校验
 */
public class FormUtils {

    /**
     * 手机号码：1 开头的 11 位数字，第二位为 3-9
     */
    public static boolean isMobile(String mobile) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
