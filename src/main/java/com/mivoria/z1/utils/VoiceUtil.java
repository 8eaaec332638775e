/*
 * Plays one sound resource through a shared static SoundPool at the current music-stream volume.
 * initializeAlarm builds the pool, loads the resource under key 1 and starts it once. playSound
 * and stopSound reuse that pool, its key and the stored stream ID, so initializeAlarm must run
 * first.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class VoiceUtil {

    private static int streamID = 0;
    private static SoundPool soundPool;
    private static HashMap<Integer, Integer> soundPoolMap;
    private boolean isplay;

    public static  void initializeAlarm(Context context, int id) {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap();
        // The sound ID returned by load is stored under key 1, which both play calls look up.
        soundPoolMap.put(1, soundPool.load(context, id, 2));
        if (VoiceUtil.soundPool != null) {
            VoiceUtil.soundPool.stop(streamID);
        }
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioCurrentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        final float audioMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This is the ratio of current to maximum volume, applied to both channels. For example, 5
        // of 15 gives about 0.33; float division keeps the fraction.
        float volumeRatio = audioCurrentVolume / audioMaxVolume;//当前音量与最大音量的比值
        streamID = soundPool.play(soundPoolMap.get(1), volumeRatio, volumeRatio, 1, 0, 1.0f);
    }

    /**
     * loop is passed to SoundPool.play: 0 plays once, -1 loops until stopped, and n plays n extra
     * times. Any sound still playing is stopped first.
     */
    public static void playSound(int loop, Context context) {
        if (VoiceUtil.soundPool != null) {
            VoiceUtil.soundPool.stop(streamID);
        }
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float audioCurrentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        final float audioMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumeRatio = audioCurrentVolume / audioMaxVolume;//当前音量与最大音量的比值
        streamID = soundPool.play(soundPoolMap.get(1), volumeRatio, volumeRatio, 1, loop, 1.0f);
    }

    public static void stopSound() {
        if (VoiceUtil.soundPool != null) {
            VoiceUtil.soundPool.stop(streamID);
        }
    }
}
