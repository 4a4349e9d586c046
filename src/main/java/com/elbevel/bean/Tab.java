/*
 * Channel-list result carrying a message, flag and a list of ChannelsEntity, each with an id,
 * channelName, createTime and an int delFlag. It matches InformationNavigation field for field but
 * overrides toString at both levels, so its contents can be logged directly.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 频道
 */
public class Tab {

    private String message;
    private String flag;
    private List<ChannelsEntity> channels;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setChannels(List<ChannelsEntity> channels) {
        this.channels = channels;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public List<ChannelsEntity> getChannels() {
        return channels;
    }

    /**
     * Channels print through ChannelsEntity.toString, which includes every field of the row.
     */
    @Override
    public String toString() {
        return "Tab{" +
                "message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", channels=" + channels +
                '}';
    }

    public static class ChannelsEntity {

        private int id;
        private String channelName;
        private String createTime;
        private int delFlag;

        public void setId(int id) {
            this.id = id;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Any int is kept; no member here filters channels by delFlag.
         */
        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public int getId() {
            return id;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDelFlag() {
            return delFlag;
        }

        @Override
        public String toString() {
            return "ChannelsEntity{" +
                    "id=" + id +
                    ", channelName='" + channelName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", delFlag=" + delFlag +
                    '}';
        }
    }
}
