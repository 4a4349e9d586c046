/*
 * Holds one incoming image chat message: the sender's avatar, the image address and, once fetched,
 * the decoded picture, all read and written through plain accessors with no checks.
 */
package com.elbevel.shop.result;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 收到的图片消息：contentImg 为图片地址，bitmap 为已下载好的图片（不参与序列化）
 */
public class ChatFromImgBean implements Serializable {

    private String headImg;//对方头像
    private String contentImg;
    /**
     * Transient because Bitmap is not Serializable; after deserialization this field is null and
     * the picture must be loaded again from contentImg.
     */
    private transient Bitmap bitmap;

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

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
