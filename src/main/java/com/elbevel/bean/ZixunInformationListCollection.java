/*
 * Holds a total and a list of saved news rows. Every row field has a setter, so rows can be built
 * in code as well as read. Besides the stored fields, each row carries decel, a boolean that
 * callers toggle and that defaults to false.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 我收藏的资讯（浏览历史也用这一行的形式）
 */
public class ZixunInformationListCollection {

    private String message;
    private String flag;
    private int total;
    /**
     * Null until filled; no empty list is created here.
     */
    private List<RowsEntity> rows;

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsEntity> getRows() {
        return rows;
    }

    /**
     * Unlike ZixunInformationList.RowsEntity, every field here has a setter, and it adds review
     * count, layout, video and selection fields.
     */
    public static class RowsEntity {

        /**
         * Identifies the news item to open or delete; the row has no separate id field.
         */
        private String informationId;//资讯id
        private String title;
        private String titlePic;//标题图片
        private String createTime;
        private String clickAmount;//热度
        private String reviewAmount;//评论数
        private int displayStyle;//0：单张图 1：三张图
        private String status;
        /**
         * When displayStyle is 1, "a.jpg,b.jpg,c.jpg" splits on commas into the three images
         * shown.
         */
        private String displayPic;//三张图，逗号分隔
        private String video;//视频地址
        /**
         * A String here, unlike InforBean.Rows.isVideo, which is an int, so compare it with "1",
         * not 1.
         */
        private String isVideo;//"1"：视频
        /**
         * A new row starts unmarked; only setDecel(true) marks it.
         */
        private boolean decel;//编辑时是否选中删除

        public String getInformationId() {
            return informationId;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        public void setTitlePic(String titlePic) {
            this.titlePic = titlePic;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getClickAmount() {
            return clickAmount;
        }

        public void setClickAmount(String clickAmount) {
            this.clickAmount = clickAmount;
        }

        public String getReviewAmount() {
            return reviewAmount;
        }

        public void setReviewAmount(String reviewAmount) {
            this.reviewAmount = reviewAmount;
        }

        public int getDisplayStyle() {
            return displayStyle;
        }

        public void setDisplayStyle(int displayStyle) {
            this.displayStyle = displayStyle;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDisplayPic() {
            return displayPic;
        }

        public void setDisplayPic(String displayPic) {
            this.displayPic = displayPic;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(String isVideo) {
            this.isVideo = isVideo;
        }

        public boolean isDecel() {
            return decel;
        }

        public void setDecel(boolean decel) {
            this.decel = decel;
        }
    }
}
