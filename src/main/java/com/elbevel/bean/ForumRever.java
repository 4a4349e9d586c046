/*
 * Paged list of replies: a message, flag, total and a list of RowsEntity. Each row describes one
 * reply with its author, content and timestamps, a set of parent fields (parentId, parentName,
 * parentContent, parentCreateTime) and the ints amazing and amazingCount. RowsEntity declares only
 * a one-argument constructor, so Java gives it no no-argument constructor, and every row must be
 * created with a userId. The outer class has no toString of its own.
 */
package com.elbevel.bean;

import java.util.List;

public class ForumRever{

    private String message;
    private int total;
    private String flag;
    private List<RowsEntity> rows;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setRows(List<RowsEntity> rows) {
        this.rows = rows;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public String getFlag() {
        return flag;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Every new row starts with the given userId, and all its other fields start at 0 or null
     * until their setters run.
     */
    public static class RowsEntity {

        private int amazing;
        private int amazingCount;
        private String userHeadPic;
        private int level;
        private String parentContent;
        private String parentCreateTime;
        private int id;
        /**
         * An int, so a row with no parent set reads 0 here rather than null.
         */
        private int parentId;
        private String createTime;
        private int userId;
        private String userName;
        private String parentName;
        private String content;
        /**
         * Capitalized field; getShowTime and setShowTime are its only accessors, and toString does
         * not print it.
         */
        private String ShowTime;

        public String getShowTime() {
            return ShowTime;
        }

        /**
         * Needs no this. because the parameter showTime differs in case from the field ShowTime
         * and does not shadow it.
         */
        public void setShowTime(String showTime) {
            ShowTime = showTime;
        }

        /**
         * The only constructor; setUserId can still replace the value later.
         */
        public RowsEntity(int userId){
            this.userId=userId;

        }

        public void setAmazing(int amazing) {
            this.amazing = amazing;
        }

        public void setAmazingCount(int amazingCount) {
            this.amazingCount = amazingCount;
        }

        public void setUserHeadPic(String userHeadPic) {
            this.userHeadPic = userHeadPic;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setParentContent(String parentContent) {
            this.parentContent = parentContent;
        }

        public void setParentCreateTime(String parentCreateTime) {
            this.parentCreateTime = parentCreateTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getAmazing() {
            return amazing;
        }

        public int getAmazingCount() {
            return amazingCount;
        }

        public String getUserHeadPic() {
            return userHeadPic;
        }

        public int getLevel() {
            return level;
        }

        public String getParentContent() {
            return parentContent;
        }

        public String getParentCreateTime() {
            return parentCreateTime;
        }

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUserName() {
            return userName;
        }

        public String getParentName() {
            return parentName;
        }

        public String getContent() {
            return content;
        }

        /**
         * Prints every field except ShowTime.
         */
        @Override
        public String toString() {
            return "RowsEntity{" +
                    "amazing=" + amazing +
                    ", amazingCount=" + amazingCount +
                    ", userHeadPic='" + userHeadPic + '\'' +
                    ", level=" + level +
                    ", parentContent='" + parentContent + '\'' +
                    ", parentCreateTime='" + parentCreateTime + '\'' +
                    ", id=" + id +
                    ", parentId=" + parentId +
                    ", createTime='" + createTime + '\'' +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", parentName='" + parentName + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
