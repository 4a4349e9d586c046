/*
 * Holds a feed reply: message and flag strings plus a list of PostBean entries, each summarising
 * one post with its title, picture, author, counts, last reply time and three int markers. Values
 * only pass in and out through getters and setters; there is no ordering or filtering here, so the
 * list order is whatever the setter received.
 */
package com.elbevel.userCenter.result;

import java.util.List;

/**
 * 动态：我关注的人发布的帖子
 */
public class DynamicBean {

    private String message;
    private String flag;
    /**
     * Null until setPost is called; the caller's list is kept as is.
     */
    private List<PostBean> post;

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

    public List<PostBean> getPost() {
        return post;
    }

    public void setPost(List<PostBean> post) {
        this.post = post;
    }

    public static class PostBean {
        private int id;
        private String title;
        private String titlePicture;
        private String author;
        /**
         * Counts are ints left at 0 when unset, so a missing count and a real zero look the same.
         */
        private int clickAmount;
        private int reviewAmount;
        /**
         * Text only; sorting posts by this field orders them by string comparison, which matches
         * time order only if the text format happens to sort that way.
         */
        private String lastReplyTime;
        /**
         * The three markers are ints rather than booleans, so callers test them against a number
         * instead of using them directly as conditions.
         */
        private int isEssential; //是否精华
        private int isSticky; //是否置顶
        private int isHot;  //是否热点

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitlePicture() {
            return titlePicture;
        }

        public void setTitlePicture(String titlePicture) {
            this.titlePicture = titlePicture;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public void setClickAmount(int clickAmount) {
            this.clickAmount = clickAmount;
        }

        public int getReviewAmount() {
            return reviewAmount;
        }

        public void setReviewAmount(int reviewAmount) {
            this.reviewAmount = reviewAmount;
        }

        public String getLastReplyTime() {
            return lastReplyTime;
        }

        public void setLastReplyTime(String lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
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
    }
}
