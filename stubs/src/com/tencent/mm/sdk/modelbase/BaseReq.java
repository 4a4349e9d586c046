/*
 * Plain stand-in for the WeChat SDK's request base (not the real SDK): what IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
