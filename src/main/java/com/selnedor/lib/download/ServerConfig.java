/*
 * Static URL pieces; serverUrl stays null until StoragePaths' static initializer sets it.
 */
package com.selnedor.lib.download;

public class ServerConfig {
	public static String protocol = "http://";
	public static String siteName = "appvendor.example";
	public static String comSuffix = ".com";
	public static String netSuffix = ".net";
	public static String vnSuffix = ".vn";
	public static String orgSuffix = ".org";
	public static String ukSuffix = ".uk";
	public static String serverUrl;
	
}
