/*
 * Plain stand-in for ShareSDK's Sina Weibo platform (not the real SDK): see Platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";
}
