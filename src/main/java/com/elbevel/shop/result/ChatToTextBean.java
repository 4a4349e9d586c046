/*
 * Holds one outgoing text chat message, pairing the user's own avatar with the message text
 * through plain accessors.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 发出的文字消息
 */
public class ChatToTextBean implements Serializable {

    private String headImg;//自己的头像
    /**
     * Stored exactly as set; no length, empty or null check is applied.
     */
    private String contentText;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
