package com.telvero.activity.applock.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * The alert of the app lock and the lock screen: after too many wrong patterns it plays the alarm sound.
 */
public class AppLockService3 {

    private Context context;

    public AppLockService3(Context context) {
        this.context = context;
    }

    public void triggerLock() {
        MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
