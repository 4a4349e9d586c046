/*
 * Page of forum posts: a count and a list of PostEntity rows, with an iconUrl kept alongside. The
 * outer type extends BaseBean, and each row is Serializable on its own. A row carries post
 * metadata, author details, three int markers and a client-side hasClicked switch. Rows hold no
 * reference to the outer page, so they can be stored or passed singly.
 */
package com.elbevel.bean;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ForumList extends BaseBean {

    private int count;
    private List<PostEntity> post;

    private String iconUrl;

    /**
     * Prints count and post only; iconUrl is left out.
     */
    @Override
    public String toString() {
        return "ForumList{" +
                "count=" + count +
                ", post=" + post +
                '}';
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setPost(List<PostEntity> post) {
        this.post = post;
    }

    public int getCount() {
        return count;
    }

    public List<PostEntity> getPost() {
        return post;
    }

    /**
     * Every field in this row is a primitive or a String, so default Java serialization covers the
     * whole object without custom hooks.
     */
    public static class PostEntity implements Serializable {

        /**
         * Set false explicitly and changed only through setHasClicked; toString does not print it.
         */
        private boolean hasClicked = false;

        private int id;
        private String title;
        private String titlePicture;
        /**
         * An int here, whereas AuthorInfo.PostEntity and ForumListCollection.RowsEntity keep
         * clickAmount as a String.
         */
        private int clickAmount;
        private String userHeadPic;
        private int reviewAmount;
        private String author;
        private String authorId;
        private String lastReplyTime;

        private String classId;
        /**
         * The three markers are ints, not booleans, and no range is enforced, so any int that is
         * set is returned unchanged.
         */
        private int isEssential; //是否精华
        private int isSticky; //是否置顶
        private int isHot;  //是否热点


        public boolean isHasClicked() {
            return hasClicked;
        }

        public void setHasClicked(boolean hasClicked) {
            this.hasClicked = hasClicked;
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

        public String getTitlePicture() {
            return titlePicture;
        }

        public void setTitlePicture(String titlePicture) {
            this.titlePicture = titlePicture;
        }

        public String getUserHeadPic() {
            return userHeadPic;
        }

        public void setUserHeadPic(String userHeadPic) {
            this.userHeadPic = userHeadPic;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public void setClickAmount(int clickAmount) {
            this.clickAmount = clickAmount;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setReviewAmount(int reviewAmount) {
            this.reviewAmount = reviewAmount;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setLastReplyTime(String lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getReviewAmount() {
            return reviewAmount;
        }

        public String getAuthor() {
            return author;
        }

        public String getLastReplyTime() {
            return lastReplyTime;
        }

        /**
         * Labels authorId as author_id in the output. It leaves out titlePicture, clickAmount,
         * userHeadPic, the three markers and hasClicked.
         */
        @Override
        public String toString() {
            return "PostEntity{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", reviewAmount=" + reviewAmount +
                    ", author='" + author + '\'' +
                    ", author_id='" + authorId + '\'' +
                    ", lastReplyTime='" + lastReplyTime + '\'' +
                    ", classId='" + classId + '\'' +
                    '}';
        }
    }
}
