/*
 * Holds what a chat screen shows about the other party, namely a nickname, a head picture and a
 * store id, plus message and flag strings. It has only getters and setters, so any filling in or
 * checking happens in the code that uses it.
 */
package com.elbevel.shop.result;

/**
 * 聊天对方（店主或用户）的昵称、头像和店铺
 */
public class SellerBean {

    private String message;
    private String flag;
    private String nickName;
    private String headPicture;
    private int storeId;//没有店铺时为 0

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
