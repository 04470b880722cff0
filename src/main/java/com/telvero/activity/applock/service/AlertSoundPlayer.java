package com.telvero.activity.applock.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * The alert of the app lock and the lock screen: after too many wrong patterns it plays the alarm sound.
 */
public class AlertSoundPlayer {

    private Context context;

    public AlertSoundPlayer(Context context) {
        this.context = context;
    }

    public void playAlertSound() {
        MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        // create returns null when the alarm sound can't be prepared, and then nothing plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each call makes its own player, which is released once the sound finishes.
                mp.release();
            }
        });
        player.start();
    }
}
