/*
 * Binds a SeekBar (0 to 255) to the system screen brightness. The bar starts at the stored value,
 * or 255 when none is stored. Each user move writes a brightness of at least 20, switching the
 * mode to manual first, and then sends an empty message with what = 0 to the Handler supplied by
 * the owner.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

import com.selnedor.lib.Logger;

public class BrightnessController {
    /**
     * Top of the SeekBar range and the value used when no brightness setting is stored.
     */
    private static int MAX_BRIGHTNESS = 255;

    private Context context;
    SeekBar seekBar;
    Handler handler;

    public BrightnessController(Context context, SeekBar seekBar, Handler handle) {
        this.context = context;
        this.seekBar = seekBar;
        this.handler =handle;
        setupListener();
    }

    private void setupListener() {
        seekBar.setMax(MAX_BRIGHTNESS);
        seekBar.setProgress(getBrightness(context));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // keep a minimum brightness of 20
                if (fromUser) {
                    // Only user moves write, so the initial setProgress does not change the
                    // setting. A move to 5 writes 20 while the bar itself stays at 5.
                    if (progress >= 20) {
                        setBrightness(progress);
                    } else {
                        setBrightness(20);
                    }
                }
            }
        });
    }

    /**
     * Switches to manual mode only when the stored mode is automatic, so that the written
     * brightness level is the one in use; errors are only printed.
     */
    private void disableAutoMode() {
        try {
            int auto = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (auto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setBrightness(int brightness) {
        try {
            disableAutoMode();
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            // Notifies the owner's handler after each write.
            handler.sendEmptyMessage(0);


        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    /**
     * Static, so other code can read the current level without a controller.
     */
    public static int getBrightness(Context context) {
        int brightness = MAX_BRIGHTNESS;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }
}
