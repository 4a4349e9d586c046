/*
 * Mutable data holders for an author's profile page: a top-level record carries a message, flag,
 * count, one UserEntity and a list of that author's PostEntity items. Values go in only through
 * the setters and come out through the getters. Nothing is validated, derived or defaulted beyond
 * Java's zero and null, so a record that was never filled reports count 0 and null for every
 * reference. The two nested classes are static and hold no link back to the outer record, so each
 * can be built and passed around on its own.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * Outer record; setUser and setPost store the references they are given, so later changes made
 * through the caller's list are visible here and the other way round.
 */
public class AuthorInfo {

    private String message;
    private String hostAttentionClassName;
    private String flag;
    private int count;
    private UserEntity user;
    private List<PostEntity> post;
    /**
     * Kept as a String, not a boolean, so callers must compare text; any value, including null, is
     * stored exactly as given.
     */
    private String isFollow;

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setHostAttentionClassName(String hostAttentionClassName) {
        this.hostAttentionClassName = hostAttentionClassName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public void setPost(List<PostEntity> post) {
        this.post = post;
    }

    public String getMessage() {
        return message;
    }

    public String getHostAttentionClassName() {
        return hostAttentionClassName;
    }

    public String getFlag() {
        return flag;
    }

    public int getCount() {
        return count;
    }

    public UserEntity getUser() {
        return user;
    }

    public List<PostEntity> getPost() {
        return post;
    }

    /**
     * Prints the fields in declaration order but leaves out isFollow, so two records that differ
     * only there print the same. user and post contribute their own toString output, and a null
     * reference prints as null.
     */
    @Override
    public String toString() {
        return "AuthorInfo{" +
                "message='" + message + '\'' +
                ", hostAttentionClassName='" + hostAttentionClassName + '\'' +
                ", flag='" + flag + '\'' +
                ", count=" + count +
                ", user=" + user +
                ", post=" + post +
                '}';
    }

    /**
     * Static nested profile type; id, level, expr and attentionClassId are ints that read 0 until
     * set, and the text fields read null.
     */
    public static class UserEntity {

        private int id;
        private String userName;
        private String headPic;
        private String nickname;
        private int level;
        private String areaName;
        private String createTime;
        private int expr;
        private int attentionClassId;

        public void setId(int id) {
            this.id = id;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExpr(int expr) {
            this.expr = expr;
        }

        public void setAttentionClassId(int attentionClassId) {
            this.attentionClassId = attentionClassId;
        }

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getNickname() {
            return nickname;
        }

        public int getLevel() {
            return level;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getExpr() {
            return expr;
        }

        public int getAttentionClassId() {
            return attentionClassId;
        }

        @Override
        public String toString() {
            return "UserEntity{" +
                    "id=" + id +
                    ", userName='" + userName + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", level=" + level +
                    ", areaName='" + areaName + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", expr=" + expr +
                    ", attentionClassId=" + attentionClassId +
                    '}';
        }
    }

    /**
     * Summary of one post; unlike ForumList.PostEntity it keeps clickAmount as a String, so a
     * value cannot move between the two types without conversion.
     */
    public static class PostEntity {

        private int id;
        private String title;
        private String titlePicture;
        private String clickAmount;
        private int reviewAmount;
        private String author;
        private String lastReplyTime;

        public String getTitlePicture() {
            return titlePicture;
        }

        public void setTitlePicture(String titlePicture) {
            this.titlePicture = titlePicture;
        }

        public String getClickAmount() {
            return clickAmount;
        }

        public void setClickAmount(String clickAmount) {
            this.clickAmount = clickAmount;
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
         * Leaves out titlePicture and clickAmount, so the output is not a full dump of the object.
         */
        @Override
        public String toString() {
            return "PostEntity{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", reviewAmount=" + reviewAmount +
                    ", author='" + author + '\'' +
                    ", lastReplyTime='" + lastReplyTime + '\'' +
                    '}';
        }
    }
}
