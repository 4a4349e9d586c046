/*
 * Flat user profile record: a message and flag, notification counters, level, picture, nickname,
 * area, attention class and follower and following counts. Every member is a direct getter or
 * setter with no derived values, so each counter is exactly what was last set and reads 0 by
 * default. It has no toString and no nested type.
 */
package com.elbevel.bean;

public class UserInfo {

    private String message;
    private String flag;
    /**
     * Exposed as isHasMessage, following the is-prefix convention for boolean getters; it is not
     * computed from remindCount or newFansCount.
     */
    private boolean hasMessage;
    /**
     * remindCount and newFansCount are separate ints; nothing keeps them in step with hasMessage
     * or fansCount.
     */
    private int remindCount;
    private int newFansCount;//未读粉丝数
    private int level;
    private String headPicture;
    /**
     * Stored apart from attentionClassName; nothing here checks that the id and the name agree.
     */
    private int attentionClassId;
    private String createTime;
    /**
     * Spelled nickName, while AuthorInfo.UserEntity uses nickname, so code that copies between the
     * two must map the names by hand.
     */
    private String nickName;
    private int dynamicCount;
    private String attentionClassName;
    private int followsCount;
    private int fansCount;
    private String areaName;

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public String getAttentionClassName() {
        return attentionClassName;
    }

    public void setAttentionClassName(String attentionClassName) {
        this.attentionClassName = attentionClassName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getAttentionClassId() {
        return attentionClassId;
    }

    public void setAttentionClassId(int attentionClassId) {
        this.attentionClassId = attentionClassId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }
}
