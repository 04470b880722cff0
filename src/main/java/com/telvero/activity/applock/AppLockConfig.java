package com.telvero.activity.applock;

import android.os.Environment;

public class AppLockConfig {
	public static String patternLockPackage = "com.telvero.apps.patternlock";
	public final static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
}
