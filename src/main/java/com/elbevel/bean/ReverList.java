/*
 * Serializable list of reply rows with a message, flag and total. The outer class and RowsEntity
 * both implement Serializable and hold only primitives, Strings and a List of rows. The whole
 * structure therefore serializes as long as the List implementation placed in rows is itself
 * serializable. Each row holds the commenter's name, picture and expr, plus the content, two time
 * strings, an approveAmount and an int isAmazing marker.
 */
package com.elbevel.bean;

import java.io.Serializable;
import java.util.List;

public class ReverList implements Serializable {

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
     * The rows part comes from each row's toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ReverList{" +
                "message='" + message + '\'' +
                ", total=" + total +
                ", flag='" + flag + '\'' +
                ", rows=" + rows +
                '}';
    }

    /**
     * Unlike ForumRever.RowsEntity, this row has the implicit no-argument constructor and keeps
     * userId as a String.
     */
    public static class RowsEntity implements Serializable {

        private String userName;
        /**
         * An int marker, not a boolean, and any value is stored as given.
         */
        private int  isAmazing;//是否已点赞
        private String userPic;
        private int expr;
        private int id;
        private String content;
        private String createTime;
        private int approveAmount;

        private String userId;
        /**
         * Set on its own; nothing here derives showTime from createTime or the reverse.
         */
        private String showTime;

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIsAmazing(int isAmazing) {
            this.isAmazing = isAmazing;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public void setExpr(int expr) {
            this.expr = expr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setApproveAmount(int approveAmount) {
            this.approveAmount = approveAmount;
        }

        public String getUserName() {
            return userName;
        }

        public int getIsAmazing() {
            return isAmazing;
        }

        public String getUserPic() {
            return userPic;
        }

        public int getExpr() {
            return expr;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getApproveAmount() {
            return approveAmount;
        }

        /**
         * Leaves out userId and showTime.
         */
        @Override
        public String toString() {
            return "RowsEntity{" +
                    "userName='" + userName + '\'' +
                    ", isAmazing=" + isAmazing +
                    ", userPic='" + userPic + '\'' +
                    ", expr=" + expr +
                    ", id=" + id +
                    ", content='" + content + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", approveAmount=" + approveAmount +
                    '}';
        }
    }
}
