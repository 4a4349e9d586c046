/*
 * Paged result of forum rows: a message, flag, total and a list of RowsEntity. Each row holds one
 * post's title, author name, picture, counts and three int markers, with the post identifier
 * stored in postId. Two accessor pairs reach that identifier, getPostId/setPostId and getId/setId,
 * and both read and write the same field, so whichever setter runs last wins.
 */
package com.elbevel.bean;

import java.util.List;

public class ForumListCollection{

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
     * rows is printed through each RowsEntity.toString, so fields that method leaves out are also
     * absent here.
     */
    @Override
    public String toString() {
        return "ForumListCollection{" +
                "message='" + message + '\'' +
                ", total=" + total +
                ", flag='" + flag + '\'' +
                ", rows=" + rows +
                '}';
    }

    /**
     * Unlike ForumList.PostEntity, this row is not Serializable and keeps both postId and
     * clickAmount as Strings.
     */
    public static class RowsEntity {

        private String title;

        private int reviewAmount;
        private String lastReplyTime;
        private String authorName;
        private String titlePicture;
        /**
         * Backing field for both accessor pairs; setId("7") followed by getPostId() returns "7".
         */
        private String postId;
        private int isEssential; //是否精华
        private int isSticky; //是否置顶
        private int isHot;  //是否热点
        private String clickAmount;
        private String nickname;

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getClickAmount() {
            return clickAmount;
        }

        public void setClickAmount(String clickAmount) {
            this.clickAmount = clickAmount;
        }

        public int getIsEssential() {
            return isEssential;
        }

        public void setIsEssential(int isEssential) {
            this.isEssential = isEssential;
        }

        public int getIsSticky() {
            return isSticky;
        }

        public void setIsSticky(int isSticky) {
            this.isSticky = isSticky;
        }

        public int getIsHot() {
            return isHot;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setReviewAmount(int reviewAmount) {
            this.reviewAmount = reviewAmount;
        }

        public void setLastReplyTime(String lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setTitlePicture(String titlePicture) {
            this.titlePicture = titlePicture;
        }

        /**
         * Writes postId rather than a separate id field; setPostId("3") followed by setId("5")
         * leaves "5".
         */
        public void setId(String postId) {
            this.postId = postId;
        }

        public String getTitle() {
            return title;
        }

        public int getReviewAmount() {
            return reviewAmount;
        }

        public String getLastReplyTime() {
            return lastReplyTime;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getTitlePicture() {
            return titlePicture;
        }

        /**
         * Returns the same value as getPostId.
         */
        public String getId() {
            return postId;
        }

        /**
         * Leaves out the three markers, clickAmount and nickname.
         */
        @Override
        public String toString() {
            return "RowsEntity{" +
                    "title='" + title + '\'' +
                    ", reviewAmount=" + reviewAmount +
                    ", lastReplyTime='" + lastReplyTime + '\'' +
                    ", authorName='" + authorName + '\'' +
                    ", titlePicture='" + titlePicture + '\'' +
                    ", postId='" + postId + '\'' +
                    '}';
        }
    }
}
