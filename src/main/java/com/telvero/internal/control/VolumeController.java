/*
 * Binds a SeekBar to the music stream volume. The bar's maximum is the stream maximum and it
 * starts at the current volume. Moving it sets the volume, and VolumeChangeReceiver moves it back
 * in line whenever the system reports a volume change made elsewhere.
 */
package com.telvero.internal.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.selnedor.lib.Logger;
import com.telvero.utils.EventTracker;

public class VolumeController {
    Context context;
    SeekBar seekBar;
    AudioManager audioManager;
    public VolumeChangeReceiver receiver;

    public VolumeController(Context context, SeekBar rowVolume) {
        this.seekBar = rowVolume;
        this.context = context;
        init();
    }

    public void init() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(max);
        // Set before the listener is attached, so this first update does not write the volume
        // back.
        setVolumeProgress(volume);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No fromUser check, so progress set by the receiver also logs an event and writes
                // the same volume back.
                EventTracker.logEvent("WIDGET_PLAY_MUSIC");
                // Flags 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        registerVolumeReceiver();
    }


    private void registerVolumeReceiver() {
        try {
            receiver = new VolumeChangeReceiver();
            IntentFilter filter = new IntentFilter();
            // The action is matched by its string rather than a public SDK constant.
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(receiver, filter);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    public void setVolumeProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Re-reads the music stream on any volume change broadcast, whichever stream actually
            // changed.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                setVolumeProgress(volume);
            }
        }
    }
}
