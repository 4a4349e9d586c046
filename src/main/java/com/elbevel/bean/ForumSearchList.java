/*
 * Post search results: a total count and a list of post summaries, read-only through getters.
 * count is kept apart from posts and is not derived from its size.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 帖子搜索结果
 */
public class ForumSearchList {

    private String message;
    private String flag;
    private int count;//总条数
    /**
     * Null until filled; no empty list is created here.
     */
    private List<PostsBean> posts;

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public int getCount() {
        return count;
    }

    public List<PostsBean> getPosts() {
        return posts;
    }

    public static class PostsBean {

        private int id;
        private String title;
        private String titlePicture;//标题图片
        /**
         * A String here, unlike the int authorId in ForumInfor.PostBean.
         */
        private String authorId;
        private String authorName;
        /**
         * Creation time as unparsed text.
         */
        private String createTime;
        private int reviewAmount;//回复量
        private int clickAmount;//点击量
        /**
         * The three markers are ints, not booleans, and nothing here converts them.
         */
        private int isEssential; //是否精华
        private int isSticky; //是否置顶
        private int isHot;  //是否热点

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePicture() {
            return titlePicture;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReviewAmount() {
            return reviewAmount;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public int getIsEssential() {
            return isEssential;
        }

        public int getIsSticky() {
            return isSticky;
        }

        public int getIsHot() {
            return isHot;
        }
    }
}
