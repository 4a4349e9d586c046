/*
 * Prefixes Config.URL onto any string not starting with "http" and returns other strings
 * unchanged, so "https" addresses also pass through.
 */
package com.elbevel.myutil;

import com.elbevel.config.Config;

public class StringUtil {

    /**
     * 判断地址是否为完整地址，不是完整地址则为相对地址，需要帮它加上http
     *
     * @param urls 传入未加http的相对地址
     * @return 加上http的完整地址
     */
    public static String addHTTP(String urls) {
        if (!urls.startsWith("http")) {
            return Config.URL + urls;
        }
        return urls;
    }


}
