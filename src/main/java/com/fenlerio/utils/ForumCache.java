/*
 * Plain data holder for one forum thread entry, with a full constructor and a getter and setter
 * for each field; nothing is validated or converted.
 */
package com.fenlerio.utils;

public class ForumCache {
    private int id;
    private String title;
    private int reviewAmount;
    private String author;
    /**
     * Kept as the string it was given; no date parsing happens here.
     */
    private String lastReplyTime;
    public ForumCache(int id, String title, int reviewAmount, String author, String lastReplyTime) {
        this.id = id;
        this.title = title;
        this.reviewAmount = reviewAmount;
        this.author = author;
        this.lastReplyTime = lastReplyTime;
    }
    /**
     * Leaves id and reviewAmount at zero and the strings null until the setters fill them.
     */
    public ForumCache() {
        super();
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getReviewAmount() {
        return reviewAmount;
    }
    public void setReviewAmount(int reviewAmount) {
        this.reviewAmount = reviewAmount;
    }
    public String getAuthor() {
        return author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getLastReplyTime() {
        return lastReplyTime;
    }
    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }
}
