/*
 * Holds one outgoing image chat message: the user's own avatar, the image path and a flag marking
 * a send still in progress.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

/**
 * 发出的图片消息
 */
public class ChatToImgBean implements Serializable {

    private String headImg;//自己的头像
    private String contentImg;//图片路径
    /**
     * A boolean field defaults to false, so a bean whose flag is never set reads as already sent
     * rather than uploading.
     */
    private boolean isNew;//刚发出、正在上传

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
