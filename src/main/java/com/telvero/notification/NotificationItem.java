package com.telvero.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationItem {
    public String key;
    public int id;
    public int smallIcon;
    public Bitmap largeIcon;
    public String title;
    public String text;
    /**
     * -1 means no count. The panel shows the counter only when the value is above 0.
     */
    public int number = -1;
    public PendingIntent contentIntent;
    public long postTime;
    public String packageName;
    public String tag;


    /**
     * Identity depends on the API level. Phone and dialer entries always match, so one entry per
     * app is kept. From 4.4W the key decides, and a null key never matches. From 4.3 the id
     * decides. Older releases compare title, then content intent, then large icon.
     */
    public boolean isSameAs(NotificationItem compare) {

        if (packageName.equals(compare.packageName)) {

            if (packageName.equals("com.android.phone") || packageName.equals("com.android.dialer"))
                return true;
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (key != null && compare.key != null && this.key.equals(compare.key))
                    return true;
                else
                    return false;
            } else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2)
                return id == compare.id;
            else {
                if (title.equals(compare.title)) {
                    // Both intents null counts as a match. Exactly one null is a mismatch.
                    if(contentIntent == null && compare.contentIntent == null)
                        return true;
                    else if(contentIntent == null && compare.contentIntent != null)
                        return false;
                    else if(contentIntent != null && compare.contentIntent == null)
                        return false;
                    else if(contentIntent.equals(compare.contentIntent))
                        return true;
                    // This is reached only when both intents are non-null and unequal. The large
                    // icon then decides.
                    if (largeIcon != null && largeIcon.equals(compare.largeIcon))
                        return true;
                    else
                        return false;
                } else {
                    return false;
                }
            }

        } else {
            return false;
        }

    }

    /**
     * This is used for removals. Below 4.3 it never matches, and the tag is not compared on any
     * level.
     */
    public boolean matches(String key, int id, String packageName, String tag) {
        if (this.packageName.equals(packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (this.key != null && key != null && this.key.equals(key))
                    return true;
                else
                    return false;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                return this.id == id;
            else {
                return false;
            }
        } else
            return false;

    }
}
