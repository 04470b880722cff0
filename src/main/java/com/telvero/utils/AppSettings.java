package com.telvero.utils;

import android.content.Context;
import android.graphics.Color;

import com.selnedor.lib.PrefsManager;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The app's settings, kept in the default SharedPreferences through {@link PrefsManager}.
 */
public class AppSettings {

    private static AppSettings instance;

    /**
     * Always the application context, so the singleton holds no activity.
     */
    private Context context;
    private PrefsManager prefs;

    private AppSettings(Context context) {
        this.context = context;
        prefs = new PrefsManager(context);
    }

    /**
     * @param context may be null once the settings have been opened (AppInitializer)
     */
    public static synchronized AppSettings getInstance(Context context) {
        // The first call needs a non-null context. Later, a null context returns the existing
        // instance, and a different application context replaces it.
        if (instance == null || (context != null && instance.context != context.getApplicationContext()))
            instance = new AppSettings(context.getApplicationContext());
        return instance;
    }

    public static PrefsManager getPrefs() {
        // Valid only after getInstance has run; before that, instance is null.
        return instance.prefs;
    }

    // App lock

    public String getAppLockPattern() {
        // Null means no app-lock pattern has been saved.
        return prefs.getString("appLockPattern", null);
    }

    public void setAppLockPattern(String pattern) {
        prefs.putString("appLockPattern", pattern);
    }

    public boolean isAppLockEnabled() {
        return prefs.getBoolean("appLockState", true); // MyApplication's key, set at the first start
    }

    public void setAppLockEnabled(boolean enabled) {
        prefs.putBoolean("appLockState", enabled);
    }

    public boolean isSaveModeAppLock() {
        return prefs.getBoolean("saveModeAppLock", false);
    }

    public void setSaveModeAppLock(boolean enabled) {
        prefs.putBoolean("saveModeAppLock", enabled);
    }

    public boolean isAlertSoundAppLock() {
        return prefs.getBoolean("alertSoundAppLock", false);
    }

    public void setAlertSoundAppLock(boolean enabled) {
        prefs.putBoolean("alertSoundAppLock", enabled);
    }

    public boolean isAutoFavAppAppLock() {
        return prefs.getBoolean("autoFavAppAppLock", false);
    }

    public void setAutoFavAppAppLock(boolean enabled) {
        prefs.putBoolean("autoFavAppAppLock", enabled);
    }

    public int getRetryAppLockCounter() {
        // 0 when no retry count has been stored.
        return prefs.getInt("retryAppLockCounter", 0);
    }

    public void setRetryAppLockCounter(int counter) {
        prefs.putInt("retryAppLockCounter", counter);
    }

    /**
     * Callers choose the value for an unset key; isUnlockVibrate passes true.
     */
    public boolean getUnlockVibrateWithDefault(boolean defaultValue) {
        return prefs.getBoolean("unlockVibrate", defaultValue);
    }

    // Lock screen

    public boolean isUnlockVibrate() {
        return getUnlockVibrateWithDefault(true);
    }

    public void setUnlockVibrate(boolean enabled) {
        prefs.putBoolean("unlockVibrate", enabled);
    }

    public boolean isLockScreenEnabled() {
        // The lock screen counts as enabled until it is turned off.
        return prefs.getBoolean("lockScreenEnabled", true);
    }

    public void setLockScreenEnabled(boolean enabled) {
        prefs.putBoolean("lockScreenEnabled", enabled);
    }

    public boolean isUsePatternLock() {
        return prefs.getBoolean("usePatternLock", false);
    }

    public void setUsePatternLock(boolean enabled) {
        prefs.putBoolean("usePatternLock", enabled);
    }

    public String getLockKeyPattern() {
        return prefs.getString("lockKeyPattern", "");
    }

    public void setLockKeyPattern(String pattern) {
        prefs.putString("lockKeyPattern", pattern);
    }

    public int getWrongPassCount() {
        // 0 when no wrong attempt has been stored.
        return prefs.getInt("wrongPassCount", 0);
    }

    public void setWrongPassCount(int count) {
        prefs.putInt("wrongPassCount", count);
    }

    public int getSecurityQuestionNum() {
        return prefs.getInt("securityQuestionNum", 0);
    }

    public void setSecurityQuestionNum(int num) {
        prefs.putInt("securityQuestionNum", num);
    }

    public String getSecurityQuestionKey() {
        return prefs.getString("securityQuestionKey", "");
    }

    public void setSecurityQuestionKey(String key) {
        prefs.putString("securityQuestionKey", key);
    }

    public boolean isClock24h() {
        return prefs.getBoolean("clock24h", false);
    }

    public void setClock24h(boolean enabled) {
        prefs.putBoolean("clock24h", enabled);
    }

    public boolean isShowDateTime() {
        return prefs.getBoolean("showDateTime", true);
    }

    public void setShowDateTime(boolean enabled) {
        prefs.putBoolean("showDateTime", enabled);
    }

    public int getClockColor() {
        // Colors are stored as packed ARGB ints, as Color uses them; white is the default when
        // unset.
        return prefs.getInt("clockColor", Color.WHITE);
    }

    public void setClockColor(int color) {
        prefs.putInt("clockColor", color);
    }

    public int getDateColor() {
        return prefs.getInt("dateColor", Color.WHITE);
    }

    public void setDateColor(int color) {
        prefs.putInt("dateColor", color);
    }

    public boolean isCustomTextEnabled() {
        return prefs.getBoolean("customTextEnabled", false);
    }

    public void setCustomTextEnabled(boolean enabled) {
        prefs.putBoolean("customTextEnabled", enabled);
    }

    public String getCustomText() {
        return prefs.getString("customText", "");
    }

    public void setCustomText(String text) {
        prefs.putString("customText", text);
    }

    public int getCustomTextColor() {
        return prefs.getInt("customTextColor", Color.WHITE);
    }

    public void setCustomTextColor(int color) {
        prefs.putInt("customTextColor", color);
    }

    public boolean isHideStatusBar() {
        return prefs.getBoolean("hideStatusBar", false);
    }

    public void setHideStatusBar(boolean enabled) {
        prefs.putBoolean("hideStatusBar", enabled);
    }

    public String getSlideToUnlockText() {
        return prefs.getString("slideToUnlockText", "");
    }

    public void setSlideToUnlockText(String text) {
        prefs.putString("slideToUnlockText", text);
    }

    public String getTextFont() {
        return prefs.getString("textFont", "");
    }

    public void setTextFont(String font) {
        prefs.putString("textFont", font);
    }

    public String getNetworkText() {
        return prefs.getString("networkText", "");
    }

    public void setNetworkText(String text) {
        prefs.putString("networkText", text);
    }

    public boolean isPrivacyEnabled() {
        return prefs.getBoolean("privacyEnabled", false);
    }

    public void setPrivacyEnabled(boolean enabled) {
        prefs.putBoolean("privacyEnabled", enabled);
    }

    public int getSelectedShape() {
        // 0 when no shape has been selected.
        return prefs.getInt("selectedShape", 0);
    }

    public void setSelectedShape(int shape) {
        prefs.putInt("selectedShape", shape);
    }

    // only the settings tab reads this one
    public boolean isPinOnStatus() {
        return prefs.getBoolean("pinOnStatus", false);
    }

    public void setPinOnStatus(boolean enabled) {
        prefs.putBoolean("pinOnStatus", enabled);
    }

    // Wallpaper and app

    public String getCurrentWallpaper() {
        // Null when no wallpaper has been chosen.
        return prefs.getString("currentWallpaper", null);
    }

    public void setCurrentWallpaper(String wallpaper) {
        prefs.putString("currentWallpaper", wallpaper);
    }

    public int getWallpaperVersion() {
        return prefs.getInt("wallpaperVersion", 0);
    }

    public void setWallpaperVersion(int version) {
        prefs.putInt("wallpaperVersion", version);
    }

    public String getAlbum() {
        return prefs.getString("album", context.getString(R.string.default_album)); // the content host's version.json overrides it
    }

    public boolean isNeedUpdateWallpaper() {
        return prefs.getBoolean("needUpdateWallpaper", false);
    }

    public void setWallpaperChanged(boolean changed) {
        prefs.putBoolean("wallpaperChanged", changed);
    }

    public String getSelectedLanguage(String defaultValue) {
        // The caller chooses the value returned while no language is stored.
        return prefs.getString("selectedLanguage", defaultValue);
    }

    public void setSelectedLanguage(String language) {
        prefs.putString("selectedLanguage", language);
    }

    public void setLocaleApplied(boolean applied) {
        prefs.putBoolean("localeApplied", applied);
    }
}
