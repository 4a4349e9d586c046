package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECVoiceMessageBody (not the real SDK): a
 * recording written into the given file. When it is sent, the file is stored on the
 * replacement's file store and the remote URL points there (a file: URL the receiver downloads).
 */
public class ECVoiceMessageBody extends ECMessageBody {
    private final File file;
    private final int duration;
    private String remoteUrl;

    public ECVoiceMessageBody(File file, int duration) {
        this.file = file;
        this.duration = duration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** The file the recording goes to (read by the replacement's chat manager). */
    public File getFile() {
        return file;
    }

    /** Called by the sender's chat manager once the recording is stored. */
    public void stored(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
