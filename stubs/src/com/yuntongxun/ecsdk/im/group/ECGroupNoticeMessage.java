package com.yuntongxun.ecsdk.im.group;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECGroupNoticeMessage (not the real SDK):
 * a group notice. The app has no groups, so the replacement sends none.
 */
public class ECGroupNoticeMessage {
}
