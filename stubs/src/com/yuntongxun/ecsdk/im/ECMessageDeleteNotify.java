package com.yuntongxun.ecsdk.im;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECMessageDeleteNotify (not the real SDK):
 * the notice that a message was deleted.
 */
public class ECMessageDeleteNotify extends ECMessageNotify {
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.DELETE;
    }
}
