package com.telvero.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.selnedor.lib.Logger;
import com.telvero.utils.AppSettings;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibilityService extends AccessibilityService {
    private final AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
    SharedPreferences prefs;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Only below 4.3 does this service forward anything. From 4.3 the panel's receiver reads
        // the extra as a StatusBarNotification, so a Notification sent from here would not fit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            String pkgName = (String) event.getPackageName();
            // A package is forwarded only if its name is stored as a true boolean in the shared
            // preferences. A missing key counts as off.
            boolean enable = prefs.getBoolean(pkgName, false);
            if (enable) {
                Notification mNotification = (Notification) event
                        .getParcelableData();
                if (mNotification != null) {
                    try {
                        Intent intent = new Intent(
                                "com.accessibility.CATCH_NOTIFICATION");
                        intent.putExtra("NOTIFICATION", mNotification);
                        intent.putExtra("EXTRA_PACKAGE", pkgName);
                        intent.putExtra("EXTRA_TIME", event.getEventTime());
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    } catch (Exception e) {
                        Logger.reportException(e);
                    }
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
        Logger.logDebug("MyAccessibilityService + onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        Logger.logDebug("MyAccessibilityService + onServiceConnected");
        AppSettings.getInstance(this);
        // prefs stays null until the service is connected. onAccessibilityEvent reads it without a
        // check.
        prefs = AppSettings.getPrefs().getSharedPreferences();

        // Only notification state changes are requested. notificationTimeout is the minimum gap in
        // milliseconds between two events of this type.
        serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        serviceInfo.notificationTimeout = 100;
        setServiceInfo(serviceInfo);

    }


    /**
     * True only when the global accessibility flag is 1 and the enabled list holds
     * "<package>/<fully qualified class name>", compared ignoring case. A missing flag leaves the
     * value at 0 and counts as disabled.
     */
    public static boolean isServiceEnabled(Context mContext) {
        String service = mContext.getPackageName() + "/"
                + MyAccessibilityService.class.getName();
        Log.v("MyAccessibilityService", "service " + service);

        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(mContext
                    .getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

        } catch (Settings.SettingNotFoundException e) {
            Logger.reportException(e);

        }

        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of component names, e.g.
        // "a/a.B:c/c.D".
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');

        if (accessibilityEnabled == 1) {
            try {
                String settingValue = Settings.Secure.getString(
                        mContext.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter
                                .next();
                        if (accessibilityService.equalsIgnoreCase(service)) {
                            return true;
                        }
                    }

                }

            } catch (Exception e) {
                Logger.reportException(e);
            }

        }

        return false;
    }

}
