/*
 * Static format checks for user input; each compiles a regex and requires the whole string to
 * match it.
 */
package com.fenlerio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtils {
    /*
    名字校验：6-16位字母、数字组合
     */
    public static boolean checkNamePwd(String content) {
        // matches() needs the entire string to fit, so "abc123" passes while "abc12" (five
        // characters) and "abc_123" fail.
        String reg = "[\\da-zA-Z]{6,16}";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }
    /*
    支付密码校验：6位纯数字
     */
    public static boolean checkPayPwd(String content) {
        String reg = "\\d{6}";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(content);
        return matcher.matches();
    }
}
