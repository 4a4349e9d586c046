/*
 * Plain stand-in for ShareSDK's PlatformDb (not the real SDK): no account was ever authorised,
 * so there is no token and no user id.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
