/*
 * Plays short sounds through one shared SoundPool of up to 10 streams on the system stream, gated
 * by the stored "voice" flag, which reads false until it is saved as true.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayUtils {

	public static SoundPool mSoundPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
	static Context mContext;

	public static SoundPlayUtils soundPlayUtils;


	public static SoundPlayUtils init(Context context) {
		if (soundPlayUtils == null) {
			soundPlayUtils = new SoundPlayUtils();
		}
		mContext = context;
		return soundPlayUtils;
	}

	public static void play(int raw) {
		// raw must be a sound ID loaded into mSoundPlayer; it plays at full volume on both
		// channels, with priority 0, no loop and normal rate.
		if (SharedpreferencesUtil.get("voice"))
			mSoundPlayer.play(raw, 1, 1, 0, 0, 1);

	}


}
