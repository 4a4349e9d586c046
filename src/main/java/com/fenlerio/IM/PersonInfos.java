/*
 * Serializable record for one private-chat contact row, read and written only through plain
 * getters and setters, so it can be stored with ACache.put.
 */
package com.fenlerio.IM;

import java.io.Serializable;

/**
 * 私聊联系人：对方账号、昵称、头像、店铺id、最后一条消息及时间、未读数
 */
public class PersonInfos implements Serializable {
    private String userId;
    private String name;
    private String headUrl;
    private String storeId;
    private String message;//最后一条消息
    /**
     * Kept as a string exactly as set; nothing here parses or formats it.
     */
    private String time;
    /**
     * Kept separately from unReadMsg; setting one does not change the other.
     */
    private boolean isNew;//是否有未读消息
    /**
     * Per-contact unread count; PersonInfoBean.messageCount holds a total that is set on its own.
     */
    private int unReadMsg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getUnReadMsg() {
        return unReadMsg;
    }

    public void setUnReadMsg(int unReadMsg) {
        this.unReadMsg = unReadMsg;
    }
}
