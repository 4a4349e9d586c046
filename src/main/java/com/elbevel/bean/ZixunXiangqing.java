/*
 * News detail response. It holds the article, the current user's collect and like state, a title
 * image, a summary and related articles. Only the like state and the like count have setters,
 * through setAmazing and setApproveAmount, so a like can be reflected without a new response by
 * updating both.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 资讯详情：资讯内容、当前用户是否收藏和点赞、相关资讯
 */
public class ZixunXiangqing {

    private String message;
    private String flag;
    /**
     * No setter exists, so unlike amazing this flag cannot be changed through this class; its
     * getter is isIsCollection.
     */
    private boolean isCollection;//当前用户是否已收藏
    /**
     * Named amazing here but isAmazing in ForumInfor, so the accessor names differ between the two
     * detail types.
     */
    private boolean amazing;//当前用户是否已点赞
    /**
     * Separate from information.titlePic; this class keeps both and does not relate them.
     */
    private String titlePic;//标题图片完整地址
    private String contentDesc;//内容摘要，分享时使用
    private InformationBean information;
    /**
     * Not initialised, so it is null until filled; check before iterating.
     */
    private List<ListBean> list;//相关资讯

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    public boolean isAmazing() {
        return amazing;
    }

    public void setAmazing(boolean amazing) {
        this.amazing = amazing;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public InformationBean getInformation() {
        return information;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class InformationBean {

        /**
         * An int id, while InforBean.Rows.id is a String.
         */
        private int id;
        private String classId;//宠物分类id
        private String className;//频道名称
        private String title;
        private String titlePic;
        private String author;
        private String showTime;
        private String content;//正文html
        /**
         * The only mutable field of the article; it pairs with setAmazing on the outer object.
         */
        private int approveAmount;//点赞数
        private int reviewAmount;//评论数
        /**
         * An int here, the same as ListBean.isVideo, while JudgeMent and the collection rows keep
         * it as a String.
         */
        private int isVideo;//1：视频
        private String video;//视频地址

        public int getId() {
            return id;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        public String getAuthor() {
            return author;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getContent() {
            return content;
        }

        public int getApproveAmount() {
            return approveAmount;
        }

        public void setApproveAmount(int approveAmount) {
            this.approveAmount = approveAmount;
        }

        public int getReviewAmount() {
            return reviewAmount;
        }

        public int getIsVideo() {
            return isVideo;
        }

        public String getVideo() {
            return video;
        }
    }

    /**
     * 相关资讯
     */
    public static class ListBean {

        /**
         * An int id, unlike the String id of InforBean.Rows.
         */
        private int id;
        private String title;
        private String titlePic;
        private String showTime;
        private int displayStyle;
        /**
         * Holds comma-separated images when displayStyle selects the three-image layout.
         */
        private String displayPic;
        private int isVideo;
        /**
         * Heat and review counts are Strings here, while InformationBean keeps reviewAmount as an
         * int.
         */
        private String clickAmount;
        private String reviewAmount;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        public String getShowTime() {
            return showTime;
        }

        public int getDisplayStyle() {
            return displayStyle;
        }

        public String getDisplayPic() {
            return displayPic;
        }

        public int getIsVideo() {
            return isVideo;
        }

        public String getClickAmount() {
            return clickAmount;
        }

        public String getReviewAmount() {
            return reviewAmount;
        }
    }
}
