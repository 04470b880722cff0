package com.selnedor.lib.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.selnedor.lib.Logger;
import com.selnedor.lib.model.AppInfo;

import java.net.URL;
import java.text.SimpleDateFormat;

public final class AppUtils {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	public static String trunkPath = "/trunk";

	/**
	 * Only the label lookup depends on a launch intent; packages with no launcher activity keep no
	 * activityLabel.
	 */
	public static AppInfo toAppInfo(PackageManager packageManager, PackageInfo info) {
		AppInfo entry = new AppInfo();

		ApplicationInfo appInfo = info.applicationInfo;
		Intent launchIntent = packageManager.getLaunchIntentForPackage(info.packageName);
		if (launchIntent != null) {
			ComponentName appComponent = launchIntent.getComponent();
			try {
				ActivityInfo activityInfo = packageManager.getActivityInfo(appComponent, 0);
				if (activityInfo != null) {
					entry.activityLabel = activityInfo.loadLabel(packageManager).toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		entry.appLabel = packageManager.getApplicationLabel(appInfo).toString();
		entry.packageName = info.packageName;

		return entry;
	}

	public static boolean isSystemApp(PackageInfo info) {
		return isSystemApp(info.applicationInfo);
	}

	/**
	 * FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1.
	 */
	public static boolean isSystemApp(ApplicationInfo info) {
		return ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
	}

	public static float dpToPx(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density. At 480 dpi the factor is 3, so 10 dp gives 30 px.
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Tries the store app's market scheme first. If no activity handles it, the same page is
	 * opened through the web store URL.
	 */
	public static void openMarket(Context context, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
			// NEW_TASK lets this start from a non-Activity context.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		}
	}

	/**
	 * A failure to start the viewer, such as no app handling the URL, is only printed; the caller
	 * gets no signal.
	 */
	public static void openUrl(Context context, String url) {
		try {
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(url));
			context.startActivity(myIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether the active network is available and not roaming.
	 * A mobile network counts only when mobileOK is set.
	 * 
	 * @param context
	 * @param mobileOK
	 * @return
	 */
	public static boolean isNetworkUsable(Context context, boolean mobileOK) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null)
			return false;
		if (!info.isAvailable())
			return false;
		if (info.isRoaming())
			return false;
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			if (!mobileOK)
				return false;
		}
		return true;
	}

	/**
	 * Any exception from the connectivity lookup is reported and treated as offline.
	 */
	public static boolean isOnline(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.reportException(e);
		}
		return false;
	}

	/**
	 * Returns the last path segment only when it contains a dot, otherwise "". Example:
	 * "/dl/app.v2.apk" splits into "", "dl", "app.v2.apk"; the last part splits into "app", "v2",
	 * "apk"; name "app.v2", extension "apk", result "app.v2.apk".
	 */
	public static String extractFileName(URL url) {
		String result = "";

		// Both slash and backslash count as separators. A path made only of separators splits to
		// an empty array, which the length check covers.
		String[] pathContents = url.getPath().split("[\\\\/]");
		if (pathContents.length > 0) {
			int pathContentsLength = pathContents.length;

			System.out.println("Path Contents Length: " + pathContentsLength);

			for (int i = 0; i < pathContents.length; i++) {
				System.out.println("Path " + i + ": " + pathContents[i]);
			}

			String lastPart = pathContents[pathContentsLength - 1];

			String[] lastPartContents = lastPart.split("\\.");
			if (lastPartContents != null && lastPartContents.length > 1) {
				int lastPartContentsLength = lastPartContents.length;

				System.out.println("Last Part Length: " + lastPartContentsLength);

				String name = "";
				String extension = "";

				for (int j = 0; j < lastPartContentsLength; j++) {
					System.out.println("Last Part " + j + ": " + lastPartContents[j]);

					if (j < lastPartContents.length - 1) {
						name += lastPartContents[j];
						// Joins every part but the last with dots, without a trailing dot before
						// the extension.
						if (j < lastPartContentsLength - 2) {
							name += ".";
						}
					}
				}

				extension = lastPartContents[lastPartContentsLength - 1];

				result = name + "." + extension;

				System.out.println("Name: " + name);
				System.out.println("Extension: " + extension);
				System.out.println("Filename: " + result);
			}
		}

		return result;
	}
}
