/*
 * Holds a total count and a list of news rows. Each row carries only a title, a title image, a
 * creation time and a heat value, all Strings read through getters.
 */
package com.elbevel.bean;

import java.util.List;

/**
 * 资讯列表
 */
public class ZixunInformationList {

    private String message;
    private String flag;
    /**
     * Kept apart from rows and not derived from its size.
     */
    private int total;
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

    public static class RowsEntity {

        private String title;
        private String titlePic;//标题图片
        private String createTime;
        /**
         * A String, so it must be parsed before it is sorted or summed.
         */
        private String clickAmount;//热度

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getClickAmount() {
            return clickAmount;
        }
    }
}
