/*
 * Gives feedback for notifications: it plays the default notification sound through a one-shot
 * MediaPlayer, or vibrates briefly when the ringer is not silent. Both methods catch and print
 * every exception, so callers never see a failure.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

public class NotificationFeedback {
    /**
     * Nothing plays when there is no default notification sound. The player starts from its
     * prepared listener, and on completion it resets, releases itself and abandons audio focus, so
     * each call owns and frees its own player.
     */
    public static void playNotificationSound(final Context context){
        try {
            final AudioManager mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            Uri notify = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if(notify!=null) {
                final MediaPlayer player = new MediaPlayer();
                // Audio attributes need API 21, so older devices skip this step.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    player.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                }
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        player.start();
                    }
                });
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("MediaUtils", "playNewMessageSound---onCompletion");
                        mp.reset();
                        mp.release();
                        mgr.abandonAudioFocus(null);
                    }
                });
                player.setDataSource(context, notify);
                player.prepare();
                // Focus is requested with a null listener and is abandoned when playback completes.
                mgr.requestAudioFocus(null,AudioManager.STREAM_NOTIFICATION,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vibrates for 200 ms unless the ringer is in silent mode, where it only logs; vibrate mode
     * still vibrates.
     */
    public static void vibrateUnlessSilent(final Context context) {
        try {
            AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (mgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                Log.e("MediaUtils", "已经调成静音");
            }else{
                Vibrator vibrator = (Vibrator)context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
