/*
 * Maps the first character of a string to an upper-case initial by a range lookup over two-byte
 * GBK codes.
 */
package com.elbevel.myview;

import java.io.UnsupportedEncodingException;

/**
 * 取汉字拼音首字母（大写）。GB2312 一级汉字按拼音排列，按区位码所在区间查出声母；
 * 英文字母原样转大写，其他字符（含二级汉字）返回 "#"。
 */
public class FirstLetterUtil {

    // 各首字母第一个汉字的区位码，最后一项为一级汉字的结束
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    public static String getFirstLetter(String s) {
        // Only the first char is used; an empty string throws StringIndexOutOfBoundsException.
        char c = s.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GBK");
            if (b.length == 2) {
                // Turns the two GBK bytes into a zone-position code. Bytes 0xB0 0xA1 give
                // (176-160)*100 + (161-160) = 1601, which equals SEC_POS[0], so the result is "A".
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                // SEC_POS needs one more entry than LETTERS, because the range for LETTERS[i] ends
                // at SEC_POS[i+1].
                for (int i = 0; i < LETTERS.length; i++) {
                    if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                        return LETTERS[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached for single-byte characters such as digits, for codes outside every range, and
        // for an encoding failure.
        return "#";
    }
}
