package com.selnedor.lib.config;

import android.content.Context;

import com.selnedor.lib.PrefsManager;

/**
 * The library's settings in the default SharedPreferences, through PrefsManager:
 * launch and use counters, download days, ad ids and the server's config.
 */
public class AppPrefs extends PrefsManager {
	/**
	 * These are static, so they are shared by every instance and are not stored in the
	 * preferences. They are separate from the bannerAdId and interstitialAdId keys.
	 */
	public static String packageName;
	public static String bannerId;
	public static String interstitialId;

	public AppPrefs(Context context) {
		super(context);
	}

	/**
	 * Every call builds a new AppPrefs, and nothing is cached here. The string keys below are the
	 * stored names: renaming one loses the value saved under it.
	 */
	public static AppPrefs getInstance(Context context) {
		return new AppPrefs(context);
	}

	public boolean isVersionCheckEnabled() {
		// Version checking is on until it is set off.
		return getBoolean("versionCheckEnabled", true);
	}

	public void setVersionCheckEnabled(boolean value) {
		putBoolean("versionCheckEnabled", value);
	}

	public int getExchangeDownloadDay(String url) {
		// Keyed by the full URL, so each URL keeps its own day. This reads 0 when never set.
		return getInt("exchangeDownloadDay_" + url, 0);
	}

	public void setExchangeDownloadDay(int day, String url) {
		putInt("exchangeDownloadDay_" + url, day);
	}

	public void setFileUpdated(String fileName, boolean updated) {
		// Keyed by file name, one flag per file.
		putBoolean("fileUpdated_" + fileName, updated);
	}

	public int getLaunchCount() {
		// Counters and times read 0 before their first write.
		return getInt("launchCount", 0);
	}

	public void setLaunchCount(int value) {
		putInt("launchCount", value);
	}

	public long getFirstLaunchTime() {
		return getLong("firstLaunchTime", 0);
	}

	public void setFirstLaunchTime(long value) {
		putLong("firstLaunchTime", value);
	}

	public long getLastCheckTime() {
		return getLong("lastCheckTime", 0);
	}

	public void setPreviousCheckTime(long value) {
		putLong("previousCheckTime", value);
	}

	public int getUseDayCount() {
		return getInt("useDayCount", 0);
	}

	public void setUseDayCount(int value) {
		putInt("useDayCount", value);
	}

	public String getLastUseDate() {
		// Reads "" when never set.
		return getString("lastUseDate", "");
	}

	public void setLastUseDate(String value) {
		putString("lastUseDate", value);
	}

	public int getVersionDownloadDay() {
		return getInt("versionDownloadDay", 0);
	}

	public void setVersionDownloadDay(int value) {
		putInt("versionDownloadDay", value);
	}

	public void setAppExchangeDay(int value) {
		putInt("appExchangeDay", value);
	}

	public void setPopupAdsDay(int value) {
		putInt("popupAdsDay", value);
	}

	public int getSavedVersionCode() {
		// Reads 0 when no version code was saved.
		return getInt("savedVersionCode", 0);
	}

	public void setAppUnlisted(boolean value) {
		putBoolean("appUnlisted", value);
	}

	public void setAppVersionInt(int value) {
		putInt("appVersionInt", value);
	}

	public void setPriority(int value) {
		putInt("priority", value);
	}

	public void setHasNewVersion(boolean value) {
		putBoolean("hasNewVersion", value);
	}

	public void setAppConfig(String value) {
		putString("appConfig", value);
	}

	public void setAlbum(String value) {
		putString("album", value);
	}

	public void setDeveloperId(String value) {
		putString("developerId", value);
	}

	public void setRingtone(String value) {
		putString("ringtone", value);
	}

	public void setHomeAdExchange(String value) {
		putString("homeAdExchange", value);
	}

	public void setAdExchangeExit(int value) {
		putInt("adExchangeExit", value);
	}

	public void setAdFullExit(int value) {
		putInt("adFullExit", value);
	}

	public int getAdFullWelcome() {
		// Reads 0 when never set. MainActivity shows the welcome ad only when this is above 0.
		return getInt("adFullWelcome", 0);
	}

	public void setAdFullWelcome(int value) {
		putInt("adFullWelcome", value);
	}

	public void setUpdateMessageVietnam(String value) {
		putString("updateMessageVietnam", value);
	}

	public void setUpdateMessageEnglish(String value) {
		putString("updateMessageEnglish", value);
	}

	public void setCategory(String value) {
		putString("category", value);
	}

	public void setStartAppId(String value) {
		putString("startAppId", value);
	}

	public String getBannerAdId() {
		// The ad ids read "" when never set.
		return getString("bannerAdId", "");
	}

	public void setBannerAdId(String value) {
		putString("bannerAdId", value);
	}

	public String getInterstitialAdId() {
		return getString("interstitialAdId", "");
	}

	public void setInterstitialAdId(String value) {
		putString("interstitialAdId", value);
	}

	public void setNativeAdId(String value) {
		putString("nativeAdId", value);
	}

	public void setRewardedAdId(String value) {
		putString("rewardedAdId", value);
	}

	public void setMoreAppsUrl(String value) {
		putString("moreAppsUrl", value);
	}

	public void setPolicyUrl(String value) {
		putString("policyUrl", value);
	}

	public void setShowDelay(int value) {
		putInt("showDelay", value);
	}

	public void setShowInterval(int value) {
		putInt("showInterval", value);
	}

	public void setMaxShows(int value) {
		putInt("maxShows", value);
	}

	public void setTestMode(boolean value) {
		putBoolean("testMode", value);
	}
}
