/*
 * Read-only result of the video check, holding a message, a flag and isVideo as a String.
 */
package com.elbevel.bean;

/**
 * 判断资讯是否为视频
 */
public class JudgeMent {

    private String message;
    private String flag;
    private String isVideo;//"1"：视频

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public String getIsVideo() {
        return isVideo;
    }
}
