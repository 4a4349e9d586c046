/*
 * Holds editor content for a post: a title, a body and an ordered list of image entries. Each
 * entry pairs an image reference with its own caption. The list starts empty, so getList is
 * non-null unless setList is given null.
 */
package com.elbevel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖编辑页的内容：标题、正文和图片列表(每张图片带一段描述)，存进草稿的 contentInfo
 */
public class ForumInfoDraft {

    private String title;
    private String content;
    /**
     * The eager ArrayList lets callers add images without a null check. setList stores the given
     * list itself, so the caller's later changes to it show up here.
     */
    private List<DraftInfo> list = new ArrayList<DraftInfo>();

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

    public List<DraftInfo> getList() {
        return list;
    }

    public void setList(List<DraftInfo> list) {
        this.list = list;
    }

    /**
     * One image with the text written for it.
     */
    public static class DraftInfo {

        private String imgUrl;
        private String content;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
