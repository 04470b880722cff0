/*
 * Keeps a CheckBox in step with the system screen-brightness mode and flips that mode between
 * automatic and manual on each click. A click reads the stored mode and writes its opposite, then
 * updateState resets the box from what the setting really holds. If the write throws, for example
 * without permission to change system settings, the exception is reported and the box returns to
 * the unchanged mode.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.selnedor.lib.Logger;
import com.telvero.utils.EventTracker;

public class AutoBrightnessController {
    protected CheckBox checkBox;
    protected Context context;

    public AutoBrightnessController(Context context, CheckBox checkBox) {
        this.context = context;
        this.checkBox = checkBox;
        setupListener();
    }

    private void setupListener() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("WIDGET_BRIGHTNESS");
                // Decides from the stored system value rather than the box state, because the
                // CheckBox has already toggled itself by the time this runs.
                boolean auto = getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                if (auto) {
                    setAutoBrightness(false);
                } else {
                    setAutoBrightness(true);
                }
            }
        });
        // Sets the box to the current mode as soon as the controller is built.
        updateState();
    }

    public void updateState() {
        if (checkBox != null) {
            boolean auto = getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            if (auto) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    public void setAutoBrightness(boolean enabled) {
        if (enabled) {
            enableAutoBrightness();
        } else {
            disableAutoBrightness();
        }

        // Posted so the box is corrected after the click finishes, overriding the CheckBox's own
        // toggle with the stored mode.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                updateState();
            }
        });
    }

    private void enableAutoBrightness() {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }catch (Exception ex){
            Logger.reportException(ex);
        }
    }

    private void disableAutoBrightness() {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }catch (Exception ex){
            Logger.reportException(ex);
        }
    }

    // Returns the current brightness mode; treated as automatic when the setting is missing.
    private int getBrightnessMode() {
        int autoBrightness = 0;
        try {
            autoBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            autoBrightness = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }
        return autoBrightness;
    }
}
