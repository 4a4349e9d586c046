/*
 * Holds the list of replies to the current user's posts: a message string, a flag string and Rows
 * entries, each one reply with its post, author and time. It does not extend BaseBean, so it
 * declares its own message and flag fields.
 */
package com.elbevel.shop.result;

import java.util.List;

/**
 * 我的消息：别人对我的帖子的回复
 */
public class MessageBean {

    /**
     * Status or error text from the response; not interpreted here.
     */
    private String message;
    /**
     * Stored as a String rather than a boolean or number, so callers compare it as text.
     */
    private String flag;
    /**
     * Null until set.
     */
    private List<Rows> rows;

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

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    /**
     * 一条回复：id 为帖子id，repId 为回复id
     */
    public static class Rows {
        private int id;
        /**
         * Two Rows with the same id but different repId are two replies to the same post.
         */
        private int repId;
        private String title;
        private String content;
        private String userName;
        /**
         * Replier's avatar reference, stored as given.
         */
        private String userPic;
        /**
         * Kept as a raw String; no parsing, ordering or time-zone handling happens here.
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRepId() {
            return repId;
        }

        public void setRepId(int repId) {
            this.repId = repId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Debug output leaves out userPic and createTime.
         */
        @Override
        public String toString() {
            return "Rows{" +
                    "id=" + id +
                    ", repId=" + repId +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }
}
