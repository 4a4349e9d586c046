package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECImageMessageBody (not the real SDK): a
 * picture. When it is sent, the file at the local URL is stored on the replacement's file store
 * and the remote and thumbnail URLs then point there (a file: URL the receiver can load).
 */
public class ECImageMessageBody extends ECMessageBody {
    private String fileName;
    private String fileExt;
    private String localUrl;
    private String thumbnailFileUrl;
    private String remoteUrl;
    private int width;
    private int height;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
