package com.selnedor.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class SettingsUtils {
	public static void openNotificationSettings(Activity activity) {
		// Notification listener settings exist from API 18. Older releases open accessibility
		// settings with request code 1 instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);

			activity.startActivityForResult(intent, 1);
		} else {
			activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		}
	}
}
