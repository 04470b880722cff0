package com.telvero.internal.control;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The wifi tile: turns wifi on or off.
 */
public class WifiTile extends ButtonIconController {

    private WifiManager wifiManager;

    public WifiTile(Context context, KImageButton button) {
        super(context, button);
        try {
            icons = new int[]{R.drawable.ic_wifi_normal, R.drawable.ic_wifi_checked};
            // Taken from the application context, so the manager holds no reference to the
            // caller's context.
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent("WIDGET_WIFI");
                    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                    // Wifi switches on or off after setWifiEnabled returns, so the state is read
                    // again 300 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateState();
                        }
                    }, 300);
                }
            });
            updateState();
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    private void updateState() {
        // icons[1] is the checked icon, shown while wifi is on.
        button.setImageResource(icons[wifiManager.isWifiEnabled() ? 1 : 0]);
    }
}
