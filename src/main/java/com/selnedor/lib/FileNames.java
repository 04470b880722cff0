/*
 * File names used by the library; APP_LISTS_FILE is the private file that
 * AppListParser.parseAppsFromFile reads.
 */
package com.selnedor.lib;

public class FileNames {
	private static String STORAGE_FOLDER = "Student.Studio";

	public static String APP_LISTS_FILE = "SSA_appLists.xml";
	public static String AD_CONFIG_FILE = "SSA_adsconfig.txt";

	public static String POPUP_ADS_FILE = "SSA_filePopupAds.xml";
	public static String APP_VERSION_FILE = "SSA_fileAppVersion.xml";
	public static String NEW_APP_VERSION_FILE = "SSA_fileNewAppVersion2.xml";
}
