/*
 * Holds a list of channels with a message and flag; each ChannelsEntity carries an id, a name, a
 * creation-time string and an int delFlag. Neither class overrides toString, so printing one shows
 * only the class name and hash code. Tab declares the same fields and does override toString.
 */
package com.elbevel.bean;

import java.util.List;

public class InformationNavigation {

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
         * Stored as given; no member here reads or filters rows by this value.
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
    }
}
