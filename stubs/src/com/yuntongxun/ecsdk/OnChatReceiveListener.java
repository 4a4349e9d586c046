package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Small working replacement for the Yuntongxun IM SDK's OnChatReceiveListener (not the real SDK):
 * the callbacks a signed-in device gets, all on the main thread. Messages sent while the account
 * was not signed in arrive through onReceiveOfflineMessage right after login.
 */
public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage msg);

    void onReceiveMessageNotify(ECMessageNotify messageNotify);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage noticeMessage);

    void onOfflineMessageCount(int count);

    /** How many offline messages to take: -1 all, 0 none. */
    int onGetOfflineMessage();

    void onReceiveOfflineMessage(List<ECMessage> messages);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onReceiveDeskMessage(ECMessage message);

    void onSoftVersion(String version, int mode);
}
