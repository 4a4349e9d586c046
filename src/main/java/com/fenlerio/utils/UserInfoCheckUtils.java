/*
 * Checks parallel lists: it returns the message paired with the first empty entry, or "" when
 * every entry is filled.
 */
package com.fenlerio.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 注册和登录验证
 */
public class UserInfoCheckUtils {

    /**
     * 验证登录和注册信息
     *
     * @param infos
     * @param toastInfos
     */
    public static String chekUserInfo(List<String> infos, List<String> toastInfos) {
        String msg = "";
        for (int i = 0; i < infos.size(); i++) {
            if (TextUtils.isEmpty(infos.get(i))) {
                // toastInfos must have at least as many entries as infos, since it is read at the
                // same index.
                msg = toastInfos.get(i);
                break;
            }
        }
        return msg;
    }
}
