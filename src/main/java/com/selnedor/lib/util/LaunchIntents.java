package com.selnedor.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.provider.Settings;

import com.selnedor.lib.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LaunchIntents {
	/**
	 * Entries are lowercase and matched exactly, so callers must pass lowercase names.
	 */
	public static final String[] clockPackages = { "com.google.android.deskclock",
			"com.motorola.blur.alarmclock", "com.htc.android.worldclock", "com.android.deskclock", "com.sec.android.app.clockpackage",
			"com.sonyericsson.organizer", "com.asus.deskclock", "com.lge.alarm.alarmclocknew", "com.urbandroid.sleep.alarmclock", "com.splunchy.android.alarmclock", "com.lge.clock", };

	public static Intent getSettingsIntent() {
		Intent i = new Intent(Settings.ACTION_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	/**
	 * Pins the intent to the first activity that resolves, and returns null when no camera app
	 * exists. NEW_TASK allows starting it from a non-Activity context.
	 */
	public static Intent getCameraIntent(Context context) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> list = pm.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			cameraIntent.setPackage(list.get(0).activityInfo.packageName);
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
			return cameraIntent;
		} else {
			return null;
		}
	}

	public static boolean isClockPackage(String packageName) {
		boolean result = false;

		for (int i = 0; i < clockPackages.length; i++) {
			if (clockPackages[i].equals(packageName)) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Set by findCalculatorApps. getCalculatorIntent relies on that call running first.
	 */
	static PackageManager packageManager;

	public static ArrayList<HashMap<String, Object>> findCalculatorApps(Context context) {
		ArrayList<HashMap<String, Object>> calculatorApps = new ArrayList<HashMap<String, Object>>();
		packageManager = context.getPackageManager();

		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);

		for (PackageInfo p : installedPackages) {
			// Matches on the package name, not the label.
			if (p.packageName.toString().toLowerCase().contains("calcul")) {
				HashMap<String, Object> appDetails = new HashMap<String, Object>();
				appDetails.put("appName", p.applicationInfo.loadLabel(packageManager));
				appDetails.put("packageName", p.packageName);

				calculatorApps.add(appDetails);
			}
		}

		return calculatorApps;
	}

	static Intent calculatorIntent;

	/**
	 * A found intent is cached for later calls. A null result is not cached, so the search repeats
	 * next time.
	 */
	public static Intent getCalculatorIntent(Context context) {
		try {
			if (calculatorIntent != null) {
				return calculatorIntent;
			}
			if (findCalculatorApps(context).size() < 1) {
				return null;
			} else {
				HashMap<String, Object> appDetail = findCalculatorApps(context).get(0);
				String packageName = (String) appDetail.get("packageName");
				calculatorIntent = packageManager.getLaunchIntentForPackage(packageName);
				return calculatorIntent;
			}
		} catch (Exception e) {
			Logger.reportException(e);
		}
		return null;
	}

	private static Intent clockIntent;

	public static Intent getClockIntent(Context context) {
		try {
			PackageManager packageMgr = context.getPackageManager();

			List<ApplicationInfo> packages = DeviceUtils.getInstalledApplications(context, 0);

			// Every installed clock is checked and the last match in list order wins.
			for (ApplicationInfo packageInfo : packages) {
				String packageName = packageInfo.packageName.toString().toLowerCase();

				if (isClockPackage(packageName)) {
					Intent intent = packageMgr.getLaunchIntentForPackage(packageInfo.packageName);

					if (intent != null) {
						clockIntent = intent;
						clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
					}
				}
			}

			// clockIntent is static. When nothing matches now, an intent found by an earlier call
			// is still returned.
			return clockIntent;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
