/*
 * Pairs an image address with its text for one post entry; there are no checks, so either field
 * may be null.
 */
package com.elbevel.forum.result;

/**
 * 发帖时的一项：一张图片(上传后的地址)和它的描述
 */
public class ForumParseBean {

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
