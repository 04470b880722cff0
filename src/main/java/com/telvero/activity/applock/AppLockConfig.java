/*
 * Holds two static values: the app's package name string, and the external storage path, which is
 * read once when the class loads.
 */
package com.telvero.activity.applock;

import android.os.Environment;

public class AppLockConfig {
	public static String patternLockPackage = "naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece";
	public final static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
}
