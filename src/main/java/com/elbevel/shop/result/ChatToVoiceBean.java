/*
 * Holds one outgoing voice chat message: the user's own avatar and the local recording path, with
 * plain accessors.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 发出的语音消息
 */
public class ChatToVoiceBean implements Serializable {

    private String headImg;//自己的头像
    private String fileName;//录音文件路径

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
