/*
 * Post detail response. It holds the post itself, the name of the forum it belongs to, a summary,
 * and whether the current user has liked and collected it. It also holds other posts from the same
 * forum and the replies. Replies reuse ForumRever.RowsEntity, so their shape follows that type.
 * Every field has a setter, so callers can change the like and collect flags locally after a
 * response arrives.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 帖子详情：帖子、所属论坛名、当前用户是否点赞/收藏、同论坛的其他帖子、回帖
 */
public class ForumInfor {

    private String message;
    private String flag;
    /**
     * The main post; every other field in this class describes or surrounds it.
     */
    private PostBean post;
    /**
     * The forum name is kept here because PostBean has no forum field.
     */
    private String postClassName;
    private String contentDesc;
    /**
     * The field name starts with "is", so the accessors are isIsAmazing and setIsAmazing, and
     * getter-based bean tools see a property named isAmazing.
     */
    private boolean isAmazing;
    /**
     * Follows the same naming pattern as isAmazing, with accessors isIsCollection and
     * setIsCollection.
     */
    private boolean isCollection;
    /**
     * Other posts from the same forum, not replies; null until set.
     */
    private List<ListBean> list;
    /**
     * Shares its element type with ForumRever, so any change to ForumRever.RowsEntity changes what
     * this list holds.
     */
    private List<ForumRever.RowsEntity> postReplies;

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

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public String getPostClassName() {
        return postClassName;
    }

    public void setPostClassName(String postClassName) {
        this.postClassName = postClassName;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    /**
     * Returns false when the flag was never set.
     */
    public boolean isIsAmazing() {
        return isAmazing;
    }

    public void setIsAmazing(boolean isAmazing) {
        this.isAmazing = isAmazing;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ForumRever.RowsEntity> getPostReplies() {
        return postReplies;
    }

    public void setPostReplies(List<ForumRever.RowsEntity> postReplies) {
        this.postReplies = postReplies;
    }

    /**
     * The post's own data; the counts are ints and read 0 when never set.
     */
    public static class PostBean {

        private int id;
        private String title;
        private String content;
        private String titlePicture;
        private int clickAmount;
        private int reviewAmount;
        /**
         * setApproveAmount lets the like count change locally without a new response.
         */
        private int approveAmount;
        /**
         * An int here, while ForumSearchList.PostsBean keeps authorId as a String, so ids from the
         * two types need converting before they are compared.
         */
        private int authorId;
        /**
         * Display name only; authorId identifies the author.
         */
        private String author;
        private String authorHeadPic;
        /**
         * Time text as given; it is not parsed here.
         */
        private String showTime;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitlePicture() {
            return titlePicture;
        }

        public void setTitlePicture(String titlePicture) {
            this.titlePicture = titlePicture;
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

        public int getApproveAmount() {
            return approveAmount;
        }

        public void setApproveAmount(int approveAmount) {
            this.approveAmount = approveAmount;
        }

        public int getAuthorId() {
            return authorId;
        }

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorHeadPic() {
            return authorHeadPic;
        }

        public void setAuthorHeadPic(String authorHeadPic) {
            this.authorHeadPic = authorHeadPic;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }
    }

    /**
     * 同一论坛的其他帖子
     */
    public static class ListBean {

        private int id;
        private String title;
        private String titlePicture;
        private int clickAmount;
        private int reviewAmount;
        private String author;
        /**
         * Last reply time as unparsed text, used in place of PostBean's showTime.
         */
        private String lastReplyTime;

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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getLastReplyTime() {
            return lastReplyTime;
        }

        public void setLastReplyTime(String lastReplyTime) {
            this.lastReplyTime = lastReplyTime;
        }
    }
}
