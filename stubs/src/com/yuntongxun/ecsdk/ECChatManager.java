package com.yuntongxun.ecsdk;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECChatManager (not the real SDK), bound to
 * the device that was current when it was taken. sendMessage stores the file of a picture or
 * voice message on the replacement's file store (the remote URL then points there), reports the
 * stored size through onProgress, hands the message to its receiver (see ECDevice) and reports
 * completion. Voice recording writes AMR into the body's file with MediaRecorder, reports the
 * level every 200 ms and stops by itself after 60 seconds.
 */
public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnRecordTimeoutListener {
        void onRecordingTimeOut(long duration);

        void onRecordingAmplitude(double amplitude);
    }

    public interface OnStopVoiceRecordingListener {
        void onRecordingComplete();
    }

    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo personInfo);
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    private static final long MAX_RECORDING = 60 * 1000;

    private final ECDevice.Device device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private long recordingStart;
    private Runnable levelTask;
    private ECMessage cancelled;

    ECChatManager(ECDevice.Device device) {
        this.device = device;
    }

    private static ECError notSignedIn() {
        return new ECError(400, "未登录");
    }

    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        if (device == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(notSignedIn(), message);
                }
            });
            return;
        }
        if (message == cancelled) {
            return;
        }
        message.sentBy(device.userId);
        final int size;
        try {
            size = store(message);
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(new ECError(500, e.toString()), message);
                }
            });
            return;
        }
        ECDevice.deliver(message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (size >= 0) {
                    listener.onProgress(String.valueOf(message.getMsgTime()), size, size);
                }
                listener.onSendMessageComplete(ECError.ok(), message);
            }
        });
    }

    /** Stores the file of a picture or voice body; returns its size, or -1 for other bodies. */
    private int store(ECMessage message) throws IOException {
        ECMessageBody body = message.getBody();
        if (body instanceof ECImageMessageBody) {
            ECImageMessageBody image = (ECImageMessageBody) body;
            File stored = copy(new File(image.getLocalUrl()), message);
            image.setRemoteUrl(Uri.fromFile(stored).toString());
            image.setThumbnailFileUrl(image.getRemoteUrl());
            return (int) stored.length();
        }
        if (body instanceof ECVoiceMessageBody) {
            ECVoiceMessageBody voice = (ECVoiceMessageBody) body;
            File stored = copy(voice.getFile(), message);
            voice.stored(Uri.fromFile(stored).toString());
            return (int) stored.length();
        }
        return -1;
    }

    private static File copy(File from, ECMessage message) throws IOException {
        File to = new File(ECDevice.fileStore(), message.getMsgTime() + "_" + from.getName());
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
        return to;
    }

    /** The message will not be sent even if sendMessage is called for it. */
    public void cancelSendMessage(ECMessage message) {
        cancelled = message;
    }

    public void startVoiceRecording(ECVoiceMessageBody body, final OnRecordTimeoutListener listener) {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(body.getFile().getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordingStart = System.currentTimeMillis();
        levelTask = new Runnable() {
            @Override
            public void run() {
                long duration = System.currentTimeMillis() - recordingStart;
                if (duration >= MAX_RECORDING) {
                    stopRecorder();
                    listener.onRecordingTimeOut(duration);
                    return;
                }
                // 0..32767 as decibels, about 0..90
                int amplitude = recorder.getMaxAmplitude();
                listener.onRecordingAmplitude(amplitude > 1 ? 20 * Math.log10(amplitude) : 0);
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(levelTask, 200);
    }

    public void stopVoiceRecording(final OnStopVoiceRecordingListener listener) {
        stopRecorder();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordingComplete();
                }
            });
        }
    }

    private void stopRecorder() {
        handler.removeCallbacks(levelTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken
            }
            recorder.release();
            recorder = null;
        }
    }

    public void getPersonInfo(final OnGetPersonInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    listener.onGetPersonInfoComplete(notSignedIn(), null);
                } else {
                    listener.onGetPersonInfoComplete(ECError.ok(), device.personInfo);
                }
            }
        });
    }

    public void setPersonInfo(PersonInfo personInfo, final OnSetPersonInfoListener listener) {
        if (device != null) {
            device.personInfo = personInfo;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetPersonInfoComplete(device == null ? notSignedIn() : ECError.ok(), 1);
            }
        });
    }
}
