/*
 * Carries carousel ads with a message and flag. Each ad's itemType decides what its itemId means.
 * video is the only field with a setter, so it is the only one app code changes after creation.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 轮播广告
 */
public class Advert {

    private String message;
    private String flag;
    private List<AdvertisementBean> advertisement;

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public List<AdvertisementBean> getAdvertisement() {
        return advertisement;
    }

    /**
     * One carousel slot; all fields are read-only except video, which defaults to false.
     */
    public static class AdvertisementBean {

        private String image;//广告图片
        /**
         * 1：资讯详情 2：商品详情 3：商店详情 4：H5页面
         */
        private String itemType;
        private String itemId;//对应的id，H5页面时为网页地址
        private boolean video;//资讯是否为视频，由 isVideo 接口判断后设置

        public String getImage() {
            return image;
        }

        public String getItemType() {
            return itemType;
        }

        public String getItemId() {
            return itemId;
        }

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }
    }
}
