/*
 * Plays voice messages through one MediaPlayer kept in a static field. Each playSound call resets
 * that player and starts the new file, so a new message cuts off the one already playing. release
 * frees the player and clears the field, so the next playSound creates a fresh one.
 */
package com.elbevel.shop.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * 播放语音消息；同一时间只播放一条
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * 播放 filePath 的录音，播完（或无法播放）时回调 onCompletionListener。
     * voice 是该条消息上显示播放动画的图标。
     */
    public static void playSound(String filePath, ImageView voice, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the completion callback still runs, so the caller can end its playing
            // state. The listener therefore must not be null.
            onCompletionListener.onCompletion(mMediaPlayer);
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
