package com.telvero.internal.control;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The sound tile: steps the ringer through normal, vibrate and silent. Where the system refuses
 * silent (Do Not Disturb access, API 24+), the settings listener opens the settings instead.
 */
public class SoundTile extends ButtonIconController {

    private AudioManager audioManager;
    private ButtonHandler.ClickListener settingsListener;

    public SoundTile(Context context, KImageButton button, ButtonHandler.ClickListener settingsListener) {
        super(context, button);
        this.settingsListener = settingsListener;
        try {
            // indexed by ringer mode: SILENT(0), VIBRATE(1), NORMAL(2)
            icons = new int[]{R.drawable.ic_sound_silent, R.drawable.ic_sound_vibrate, R.drawable.ic_sound_normal};
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent("WIDGET_SOUND");
                    // (mode + 2) % 3 steps down one mode per tap: NORMAL(2) to VIBRATE(1) to
                    // SILENT(0), then back to NORMAL.
                    setRingerMode((audioManager.getRingerMode() + 2) % 3);
                }
            });
            updateState();
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    /**
     * Applies the mode and redraws the icon from whatever mode is actually in force afterwards.
     */
    private void setRingerMode(int mode) {
        try {
            audioManager.setRingerMode(mode);
        } catch (SecurityException e) {
            settingsListener.onClicked();
        }
        updateState();
    }

    private void updateState() {
        // The ringer mode indexes icons directly, so icons must stay in SILENT, VIBRATE, NORMAL
        // order.
        button.setImageResource(icons[audioManager.getRingerMode()]);
    }
}
