/*
 * Data holder for the forum category response: a message and flag plus four lists, each null until
 * set. The nested beans all carry id and name from TopListBean, and only AllForumsBean adds
 * topCode.
 */
package com.elbevel.forum.model;

import java.util.List;

/**
 * 宠物论坛分类(getForumInit)：顶级分类、热门论坛、主要论坛和按首字母排好的全部论坛
 */
public class PetName {

    private String message;
    private String flag;
    /**
     * Click callbacks report positions in these lists, so a list must not change between binding a
     * row and handling its tap.
     */
    private List<TopListBean> topList;
    private List<HotForumsBean> hotForums;
    private List<MainForumsBean> mainForums;
    /**
     * Forums sharing a topCode letter must be adjacent, since the picker gives each run of equal
     * letters one header.
     */
    private List<AllForumsBean> allForums;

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

    public List<TopListBean> getTopList() {
        return topList;
    }

    public void setTopList(List<TopListBean> topList) {
        this.topList = topList;
    }

    public List<HotForumsBean> getHotForums() {
        return hotForums;
    }

    public void setHotForums(List<HotForumsBean> hotForums) {
        this.hotForums = hotForums;
    }

    public List<MainForumsBean> getMainForums() {
        return mainForums;
    }

    public void setMainForums(List<MainForumsBean> mainForums) {
        this.mainForums = mainForums;
    }

    public List<AllForumsBean> getAllForums() {
        return allForums;
    }

    public void setAllForums(List<AllForumsBean> allForums) {
        this.allForums = allForums;
    }

    /**
     * 顶级分类(狗、猫……)
     */
    public static class TopListBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 热门论坛
     */
    public static class HotForumsBean extends TopListBean {
    }

    /**
     * 所选顶级分类下的主要论坛
     */
    public static class MainForumsBean extends TopListBean {
    }

    /**
     * 全部论坛，topCode 为名称拼音的首字母
     */
    public static class AllForumsBean extends TopListBean {

        /**
         * Must be non-empty, since the picker reads its first char for header ids.
         */
        private String topCode;

        public String getTopCode() {
            return topCode;
        }
    }
}
