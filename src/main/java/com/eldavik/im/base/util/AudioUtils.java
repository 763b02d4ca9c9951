/*
 * Wraps AudioManager focus calls: true asks for transient focus on the music stream, false gives
 * the focus back, and both report whether the system answered with a grant.
 */
package com.eldavik.im.base.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the audio focus while the app plays or records a voice, and gives it back after.
 */
public final class AudioUtils {

	/**
	 * The request and the abandon must pass the same listener object, because the manager matches
	 * them by listener.
	 */
	private static final AudioManager.OnAudioFocusChangeListener LISTENER = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	private AudioUtils() {
	}

	public static boolean setAudioFocus(Context context, boolean focus) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) return false;
		int result = focus
				? am.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
				: am.abandonAudioFocus(LISTENER);
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public static boolean changeAudioFocus(Context context, boolean focus) {
		return setAudioFocus(context, focus);
	}
}
