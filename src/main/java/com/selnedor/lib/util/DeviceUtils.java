package com.selnedor.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selnedor.lib.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
	@SuppressWarnings("deprecation")
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		// Display.getSize exists from API 13. Older releases use the deprecated width and height
		// getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size = new Point(display.getWidth(), display.getHeight());
		}

		return size;
	}

	@SuppressWarnings("deprecation")
	public static Point getHalfSizeSquare(Context context) {
		int width = 0, height = 0;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		// half of the longer screen side
		int halfSide = height > width ? height / 2 : width / 2;

		return new Point(halfSide, halfSide);
	}

	/**
	 * On releases below API 22, if the package manager call throws, this falls back to the pm
	 * shell command. Each output line looks like "package:<name>", and the text after the colon is
	 * resolved again.
	 */
	public static List<ApplicationInfo> getInstalledApplications(Context context, int flags) {
		PackageManager packageManager = context.getPackageManager();

		List<ApplicationInfo> packages = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			packages = packageManager.getInstalledApplications(flags);
		} else {
			try {
				packages = packageManager.getInstalledApplications(flags);
			} catch (Exception e) {
				Logger.reportException(e);

				packages = new ArrayList<ApplicationInfo>();

				BufferedReader reader = null;

				try {
					Process process = Runtime.getRuntime().exec("pm list packages");

					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

					String line;
					while ((line = reader.readLine()) != null) {
						packages.add(packageManager.getApplicationInfo(line.substring(line.indexOf(':') + 1), flags));
					}

					process.waitFor();
				} catch (Exception ex) {
					Logger.reportException(ex);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ex) {
							Logger.reportException(ex);
						}
					}
				}
			}
		}

		return packages;
	}
}
