/*
 * Serializable holder for one chat entry, with six payload slots (voice, text and image, each in a
 * "to" and a "from" form) plus the chatWhere and chatWhat strings. The setters are independent, so
 * any number of slots can be filled at once, and readers must choose which one to use. Java
 * serialization of an instance succeeds only if the type of every non-null slot is itself
 * Serializable.
 */
package com.elbevel.shop.result;

import java.io.Serializable;

public class ChatBean implements Serializable {

    private ChatToVoiceBean toVoice;
    private ChatFromVoiceBean fromVoice;
    private ChatFromTextBean fromText;
    private ChatFromImgBean fromImg;
    private ChatToImgBean toImg;
    private ChatToTextBean toText;
    /**
     * chatWhere and chatWhat are plain strings; no fixed set of values is enforced here.
     */
    private String chatWhere;
    private String chatWhat;

    public ChatToVoiceBean getToVoice() {
        return toVoice;
    }

    public void setToVoice(ChatToVoiceBean toVoice) {
        this.toVoice = toVoice;
    }

    public ChatFromVoiceBean getFromVoice() {
        return fromVoice;
    }

    public void setFromVoice(ChatFromVoiceBean fromVoice) {
        this.fromVoice = fromVoice;
    }

    public String getChatWhat() {
        return chatWhat;
    }

    public void setChatWhat(String chatWhat) {
        this.chatWhat = chatWhat;
    }

    public String getChatWhere() {
        return chatWhere;
    }

    public void setChatWhere(String chatWhere) {
        this.chatWhere = chatWhere;
    }

    public ChatFromTextBean getFromText() {
        return fromText;
    }

    public void setFromText(ChatFromTextBean fromText) {
        this.fromText = fromText;
    }

    public ChatFromImgBean getFromImg() {
        return fromImg;
    }

    public void setFromImg(ChatFromImgBean fromImg) {
        this.fromImg = fromImg;
    }

    public ChatToImgBean getToImg() {
        return toImg;
    }

    public void setToImg(ChatToImgBean toImg) {
        this.toImg = toImg;
    }

    public ChatToTextBean getToText() {
        return toText;
    }

    public void setToText(ChatToTextBean toText) {
        this.toText = toText;
    }

    @Override
    public String toString() {
        return "ChatBean{" +
                "chatWhere='" + chatWhere + '\'' +
                ", chatWhat='" + chatWhat + '\'' +
                ", fromText=" + fromText +
                ", fromImg=" + fromImg +
                ", toImg=" + toImg +
                ", toText=" + toText +
                '}';
    }
}
