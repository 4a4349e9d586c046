package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECPreviewMessageBody (not the real SDK):
 * a link preview (title, description, page and picture addresses).
 */
public class ECPreviewMessageBody extends ECMessageBody {
    private String title;
    private String descContent;
    private String localUrl;
    private String url;
    private String remoteUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
