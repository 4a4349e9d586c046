/*
 * Holds one incoming text chat message, pairing the sender's avatar with the message text through
 * plain accessors.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 收到的文字消息
 */
public class ChatFromTextBean implements Serializable {

    private String headImg;//对方头像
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
