/*
 * Toggles the system auto-rotate setting from an image button and shows its state with a two-state
 * icon. Reads and writes go to Settings.System.ACCELEROMETER_ROTATION, where 1 means on and 0
 * means off. A click writes the opposite value, then the icon is refreshed in a posted Runnable.
 * On Android M and later, writing needs the write-settings permission; without it, the user is
 * sent to the screen that grants it.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class RotationWidget extends ButtonIconController {
    /**
     * Index 0 is off and index 1 is on, matching both the stored setting values and the icons
     * array.
     */
    public static final int rotationStates[]= {0, 1};

    public RotationWidget(Context context, KImageButton button) {
        super(context, button);
        init();
    }

    public void init() {
        try {
            icons = new int[]{R.drawable.ic_orientation_normal, R.drawable.ic_orientation_checked};
            updateIcon();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEvent("WIDGET_ORIENTATION");
                    // 1 - state flips 1 to 0 and 0 to 1.
                    setRotationState(1 - getRotationState());
                }
            });
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    private void updateIcon() {
        // A missing setting reads as 0 and shows the off icon.
        if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            button.setImageResource(icons[1]);
        } else {
            button.setImageResource(icons[0]);
        }
    }

    public int  getRotationState() {
        if(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
        {
            return rotationStates[1];
        }else {
            return rotationStates[0];
        }
    }

    public void setRotationState(final int state) {
       try {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               if (Settings.System.canWrite(context)) {
                   Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
                   new Handler().post(new Runnable() {
                       @Override
                       public void run() {
                           updateIcon();
                       }
                   });
               } else {
                   // Without the permission nothing is written and the icon stays as it is, so the
                   // user must tap again after granting it.
                   Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                   intent.setData(Uri.parse("package:" + context.getPackageName()));
                   // NEW_TASK is required when startActivity is called from a context that is not
                   // an Activity.
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   context.startActivity(intent);
               }

           } else {
               Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, state);
               new Handler().post(new Runnable() {
                   @Override
                   public void run() {
                       updateIcon();
                   }
               });
           }
       } catch (Exception | OutOfMemoryError e) {
           // OutOfMemoryError is caught here too, so a failure on this path is reported instead of
           // propagating.
           Logger.reportException(e);
       }
    }
}
