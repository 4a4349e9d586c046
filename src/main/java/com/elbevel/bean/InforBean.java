/*
 * Holds a total count and one list of news rows. A row's layout is chosen by isVideo together with
 * displayStyle. titlePic is the only row field that can change after creation.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 资讯列表（最新、频道、搜索结果共用）
 */
public class InforBean {

    private String message;
    private String flag;
    private int total;//总条数
    /**
     * Null until filled; no empty list is created here.
     */
    private List<Rows> rows;

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public int getTotal() {
        return total;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public static class Rows {

        /**
         * A String here, while ZixunXiangqing.InformationBean uses an int id, so the two need
         * converting before comparison.
         */
        private String id;
        private String title;
        private String titlePic;//标题图片
        private String showTime;//显示时间
        private String clickAmount;//热度
        private String reviewAmount;//评论数
        private int displayStyle;//0：单张图 1：三张图（视频时 0：小视频 1：大视频）
        private String status;
        /**
         * Splitting "a.jpg,b.jpg,c.jpg" on commas gives the three images; no splitting happens in
         * this class.
         */
        private String displayPic;//三张图，逗号分隔
        private String video;//视频地址
        /**
         * An int here, while ZixunInformationListCollection and JudgeMent keep isVideo as a
         * String, so each check must match its type.
         */
        private int isVideo;//1：视频

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        /**
         * The only setter in the row, so titlePic is the one field callers can replace after
         * creation.
         */
        public void setTitlePic(String titlePic) {
            this.titlePic = titlePic;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getClickAmount() {
            return clickAmount;
        }

        public String getReviewAmount() {
            return reviewAmount;
        }

        public int getDisplayStyle() {
            return displayStyle;
        }

        public String getStatus() {
            return status;
        }

        public String getDisplayPic() {
            return displayPic;
        }

        public String getVideo() {
            return video;
        }

        public int getIsVideo() {
            return isVideo;
        }
    }
}
