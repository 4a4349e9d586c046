/*
 * Holds one incoming voice chat message: the sender's avatar, the sender's account and the audio
 * reference, all plain mutable fields.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 收到的语音消息；fileName 先是下载地址，下载完换成本地文件路径
 */
public class ChatFromVoiceBean implements Serializable {

    private String headImg;//对方头像
    private String userId;//发送者账号
    /**
     * Its meaning depends on download state, so code that plays the audio must know whether it has
     * already been replaced by a local path.
     */
    private String fileName;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getfileName() {
        return fileName;
    }

    public void setfileName(String fileName) {
        this.fileName = fileName;
    }
}
