/*
 * Plain stand-in for ShareSDK (not the real SDK): init does nothing and getPlatform hands out
 * the stand-in platforms, which never log in.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return SinaWeibo.NAME.equals(name) ? new SinaWeibo() : new Wechat();
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
