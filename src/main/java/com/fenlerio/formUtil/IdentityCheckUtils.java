/*
 * Validates a Chinese resident ID number in stages, returning the first failing stage's message,
 * or an empty string when all pass: length, digits, birth date, province code, then, for
 * 18-character numbers only, the check character.
 */
package com.fenlerio.formUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号码校验（15 位或 18 位）
 */
public class IdentityCheckUtils {

    // 第 1-17 位的加权因子
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以 11 的余数对应的校验码
    private static final String CHECK_CODE = "10X98765432";

    /**
     * 号码有效时返回 ""，否则返回错误说明
     */
    public static String IDCardValidate(String IDStr) throws ParseException {
        // Upper-casing lets a trailing lowercase x match the X check code.
        String id = IDStr.toUpperCase();
        if (id.length() != 15 && id.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // 15 位号码补成 17 位本体：年份前加 19
        String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
        // For example the 15-digit 123456780101123 gives body 12345619780101123 and birth
        // 19780101.
        if (!body.matches("\\d{17}")) {
            return id.length() == 18 ? "身份证号码前17位应都为数字" : "身份证号码15位都应为数字";
        }
        // 出生日期
        String birth = body.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birth);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(birth.substring(0, 4));
        if (date.after(now.getTime()) || now.get(Calendar.YEAR) - year > 150) {
            return "身份证生日不在有效范围";
        }
        // 地区码：前两位为省级代码
        int province = Integer.parseInt(body.substring(0, 2));
        if (province < 11 || province > 91) {
            return "身份证地区编码错误";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHT[i];
            }
            // For example a weighted sum of 123 gives 123 % 11 = 2, so the 18th character must be
            // X.
            if (CHECK_CODE.charAt(sum % 11) != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
