/*
 * Returns a full image address, prefixing Config.URL onto any string that does not already begin
 * with "http".
 */
package com.elbevel.myutil;

import com.elbevel.config.Config;

/**
 * 检测图片地址
 */
public class CheckHttpUtils {
    public static String checkUrl(String image) {
        if (!image.startsWith("http")) {
            return Config.URL + image;
        }
        return image;
    }
}
