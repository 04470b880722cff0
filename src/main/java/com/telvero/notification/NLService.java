package com.telvero.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.selnedor.lib.Logger;
import com.telvero.utils.AppSettings;

public class NLService extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    private final IBinder binder = new LocalBinder();
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent i) {
        // Only a bind carrying the custom action gets the LocalBinder that NotificationPanel
        // casts. Any other bind gets the framework binder.
        if (i.getAction().equals("com.telvero.notification.NLService.ACTION_CUSTOM")) {
            super.onBind(i);
            return binder;
        } else {
            return super.onBind(i);
        }
    }

    public class LocalBinder extends Binder {
        NLService getService() {
            return NLService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettings.getInstance(this);
        prefs = AppSettings.getPrefs().getSharedPreferences();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        // This uses the same per-package opt-in as the accessibility service. A missing key means
        // skip.
        boolean enable = prefs.getBoolean(sbn.getPackageName(), false);
        if (!enable)
            return;

        // Ongoing and non-clearable notifications are never listed, so the panel only shows ones
        // the user could dismiss.
        if (sbn.isOngoing() || !sbn.isClearable())
            return;

        try {

            Intent intent = new Intent("com.accessibility.CATCH_NOTIFICATION");

            // The whole StatusBarNotification is sent. The receiver takes key, id, tag and package
            // from it.
            intent.putExtra("NOTIFICATION", sbn);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            Logger.reportException(e);

        }

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        // Removals are forwarded under the same opt-in, so the panel only hears about packages it
        // could have added.
        if (!prefs.getBoolean(sbn.getPackageName(), false))
            return;

        try {

            Intent intent = new Intent("com.accessibility.REMOVE_NOTIFICATION");

            intent.putExtra("NOTIFICATION", sbn);

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
            Logger.reportException(e);

        }

    }
}
