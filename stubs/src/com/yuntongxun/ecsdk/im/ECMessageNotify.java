package com.yuntongxun.ecsdk.im;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECMessageNotify (not the real SDK): a
 * notice about an earlier message. The replacement sends none (messages are never deleted).
 */
public abstract class ECMessageNotify {
    public enum NotifyType {DELETE}

    public abstract NotifyType getNotifyType();
}
