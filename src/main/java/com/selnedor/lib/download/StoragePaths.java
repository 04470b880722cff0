/*
 * Builds the app's path and URL constants in a static initializer, joining them with "/". It also
 * fills ServerConfig.serverUrl as a side effect, so that field is set only after this class has
 * been loaded, for example when FileDownloadTask reads appDataPath.
 */
package com.selnedor.lib.download;

public class StoragePaths {
	private static String imageHostPrefix;
	private static String firstFolder;
	private static String secondFolder;
	private static String albumFolder;
	private static String bucketHost;
	public static String appDataPath = "";
	public static String appDataFolder = "AppData";
	public static String siteUrl;
	public static String photoFramePath;
	static {
		imageHostPrefix = ServerConfig.protocol + "i958.";
		// Gives "/AppData/", which FileDownloadTask appends to the external storage directory.
		appDataPath = FileDownloadTask.pathSeparator + appDataFolder + FileDownloadTask.pathSeparator;
		siteUrl = ServerConfig.protocol + ServerConfig.siteName
				+ ServerConfig.comSuffix;
		// Gives "/AppData/photoframe/".
		photoFramePath = FileDownloadTask.pathSeparator + StoragePaths.appDataFolder + FileDownloadTask.pathSeparator + "photoframe"
				+ FileDownloadTask.pathSeparator;
		
		
		firstFolder = "ae67" + FileDownloadTask.pathSeparator;
		secondFolder = "sampleuser" + FileDownloadTask.pathSeparator;
		albumFolder = "albums" + FileDownloadTask.pathSeparator;
		bucketHost = "photobucket" + ServerConfig.comSuffix + FileDownloadTask.pathSeparator;
		// server
		ServerConfig.serverUrl = imageHostPrefix + bucketHost + albumFolder + firstFolder
				+ secondFolder;
	}
}
