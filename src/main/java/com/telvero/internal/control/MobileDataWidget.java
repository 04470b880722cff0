/*
 * Shows whether mobile data is on with a two-state button icon, and forwards clicks to a
 * StateListener without changing any setting itself. The state comes from the hidden
 * ConnectivityManager.getMobileDataEnabled method, called by reflection, and reads as off whenever
 * no usable SIM is found. updateIcon must be called again after a change to refresh the image.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.telvero.internal.widget.KImageButton;

import java.lang.reflect.Method;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class MobileDataWidget extends ButtonIconController {
    private boolean mobileDataOn;

    public MobileDataWidget(Context context, KImageButton button) {
        super(context, button);
        init();

    }

    public void init() {
        // Index 0 is the off image and index 1 the on image, matching the 0 or 1 returned by
        // isMobileDataEnabled.
        icons = new int[]{R.drawable.data_connection_normal, R.drawable.data_connection_pressed};
        updateIcon();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStateChanged();
            }
        });
    }

    public void updateIcon() {
        if (isMobileDataEnabled() == 1) {
            button.setImageResource(icons[1]);
        } else {
            button.setImageResource(icons[0]);
        }
    }

    private boolean isSimReady() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        // An absent or unknown SIM counts as not ready; every other state passes.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT || tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        }
        return true;
    }

    /**
     * Returns 1 only when a SIM is ready and the reflective call returns true; a missing method,
     * an access failure or a false result all give 0.
     */
    public int isMobileDataEnabled() {
        if (isSimReady()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Method method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
                method.setAccessible(true);
                mobileDataOn = (Boolean) method.invoke(cm);
                if (mobileDataOn) {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;

    }

    public interface StateListener {
        public void onStateChanged();
    }

    StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

}
