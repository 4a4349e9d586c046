/*
 * Starts a WeChat login: it creates one shared IWXAPI on the first call, then registers and sends
 * an authorization request only when WeChat is installed. If WeChat is absent, it does nothing.
 */
package com.fenlerio.weixin;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登陆
 */
public class WeiXinLonginUtil {
    private static IWXAPI mWeixinAPI = null;

    public static void loginWithWeixin(Context context) {
        if (mWeixinAPI == null) {
            // Created once and reused. The context from the first call is the one the API is built
            // with.
            mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }
        if (mWeixinAPI.isWXAppInstalled()) {
            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            mWeixinAPI.sendReq(req);
        }
    }
}
