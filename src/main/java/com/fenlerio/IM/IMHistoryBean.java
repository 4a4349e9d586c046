/*
 * Plain record of one chat message: direction, sender avatar, one content field and a numeric
 * creation time, with no logic beyond accessors.
 */
package com.fenlerio.IM;

import java.io.Serializable;

/**
 * 一条聊天记录，按对方账号缓存在 ACache 里
 * flag：0 自己发送，1 接收；imgUrl、fileName、text 只设其一
 */
public class IMHistoryBean implements Serializable {

    /**
     * Primitive int, so a record whose flag was never set reads as 0 and counts as sent by the
     * local user.
     */
    private int flag;
    private String headUrl;
    private String text;
    private String imgUrl;
    private String fileName;//语音文件
    /**
     * A long, unlike the text timestamps in the user-center beans, so records can be ordered by
     * plain numeric comparison.
     */
    private long createTime;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
