/*
 * Paged news result: a message, flag, total and a list of RowsEntity, each holding title,
 * postName, userName and content strings. Every member is a plain getter or setter, with no
 * toString and no validation, so an unfilled list stays null and total stays 0.
 */
package com.elbevel.bean;

import java.util.List;

public class News {

    private String message;
    private int total;
    private String flag;
    /**
     * setRows stores the caller's list reference without copying it.
     */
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
     * Row type with only String fields, each of them null until its setter runs.
     */
    public static class RowsEntity {

        private String title;
        private String postName;
        private String userName;
        private String content;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPostName(String postName) {
            this.postName = postName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getPostName() {
            return postName;
        }

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }
    }
}
