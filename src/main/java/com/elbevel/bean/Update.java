/*
 * Every field is a String with plain accessors. Nothing here compares versions, parses the size or
 * splits the message.
 */
package com.elbevel.bean;

/**
 * 检测更新返回结果：最新版本号、安装包大小、下载地址，更新内容在message中以“-”分隔
 */
public class Update {

    /**
     * Splitting "fix A-add B" on '-' gives "fix A" and "add B"; the split is done by the caller.
     */
    private String message;
    private String flag;
    private String latest;
    /**
     * Size text as given; no unit is added here.
     */
    private String size;
    private String url;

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

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
