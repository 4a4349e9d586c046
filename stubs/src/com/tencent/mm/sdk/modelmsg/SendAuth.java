/*
 * Plain stand-in for the WeChat SDK's SendAuth (not the real SDK): the login request, which the
 * stand-in IWXAPI never sends.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
    }
}
