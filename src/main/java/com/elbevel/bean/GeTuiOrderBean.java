/*
 * Holds the title and content of an order notification pushed through Getui. It has setters,
 * getters and a toString that prints both fields.
 */
package com.elbevel.bean;

/**
 * 个推透传消息（订单通知）：标题和内容
 */
public class GeTuiOrderBean {

    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, e.g. title='null'.
        return "GeTuiOrderBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
