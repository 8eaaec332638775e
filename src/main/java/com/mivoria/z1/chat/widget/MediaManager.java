/*
 * Plays voice message files through one shared static MediaPlayer: playSound reuses it, pause
 * halts it and release frees it, so all callers act on the same playback.
 */
package com.mivoria.z1.chat.widget;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音消息，同一时间只播放一条。
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset stops any current sound and returns the player to idle so a new data source
            // can be set.
            mMediaPlayer.reset();
        }
        try {
            // Replaces the previous listener, so only the newest sound's completion is reported.
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Cleared so the next playSound builds a fresh player instead of touching a released
            // one.
            mMediaPlayer = null;
        }
    }
}
