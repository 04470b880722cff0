/*
 * Binds a seek bar to the ringer stream volume: the bar's range is the stream's maximum, its start
 * position is the current volume, and each change is written straight back to the stream. A
 * RingerModeReceiver, registered during init, moves the bar when the ringer mode changes.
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

public class VolumeWidget{
    Context context;
    SeekBar seekBar;
    AudioManager audioManager;
    public VolumeWidget(Context context,  SeekBar seekBar) {
        this.seekBar = seekBar;
        this.context = context;
        init();
    }
    public void init() {
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
      int streamVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // The maximum is set before the progress so that the starting volume is not clipped to the
        // bar's default range.
        seekBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        setProgressValue(streamVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                EventTracker.logEvent("WIDGET_RING");
                audioManager.setStreamVolume(AudioManager.STREAM_RING, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        registerRingerReceiver();
    }

    public void setProgressValue(int progressValue) {
        seekBar.setProgress(progressValue);
    }
    public class RingerModeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                // Outside silent mode the bar follows the ring volume; in silent mode the mode is
                // set to silent again and the bar is left alone.
                if(getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    setProgressValue(streamVolume);
                }
                else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            }
        }
    }
    public RingerModeReceiver ringerReceiver ;
    private void registerRingerReceiver() {
        try {
            ringerReceiver = new RingerModeReceiver();
            IntentFilter filter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
            context.registerReceiver(ringerReceiver, filter);
        } catch (Exception e) {
          // If registration fails, the bar still sets the volume but no longer follows ringer mode
          // changes.
          Logger.reportException(e);
        }

    }

    /**
     * Get current ringer mode
     *
     * @return SILENT(0), VIBRATE(1) or NORMAL(2)
     */
    public int getRingerMode() {
        // Reports any mode other than normal or silent as vibrate, and queries a freshly fetched
        // AudioManager rather than the field.
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)? AudioManager.RINGER_MODE_NORMAL :
                ((audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_VIBRATE);
    }
}
