package com.selnedor.lib.config;

import com.selnedor.lib.banner.AppConfigService;

/**
 * Where the exchange content lives: every URL hangs off AppConfigService.getBaseUrl(),
 * and the days after the first launch before the ads lists are fetched.
 */
public class AppExchangeConfig {

    public static int adsDelayDays = 2;
    public static int extraDelayDays = 3;
    public static int packageAdsDelayDays = 4;

    public static String DEFAULT_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * These fields are computed once, when the class is first loaded. The get...Url methods
     * rebuild their URL on every call.
     */
    public static String ADS_KEY = url("banner_apps.json");

    public static String exitPatternLock = url("exit_patternlock.json");
    public static String exitGame = url("exit_game.json");
    public static String exitTool = url("exit_tool.json");
    public static String exitEnglish = url("exit_english.json");

    public static String fullScreenPatternLock = url("fullscreen_patternlock.json");
    public static String fullScreenGame = url("fullscreen_game.json");
    public static String fullScreenTool = url("fullscreen_tool.json");
    public static String fullScreenEnglish = url("fullscreen_english.json");

    public static String storeContentUrl = url("app_store.json");
    /**
     * The bare file name: the same name that ends storeContentUrl.
     */
    public static String storeAssetName = "app_store.json";

    static String url(String name) {
        // Base, tkPrefix, slash and name are joined as they are, with nothing added between them.
        return AppConfigService.getBaseUrl() + AppConfigService.tkPrefix + AppConfigService.slash + name;
    }

    public static String getAppExchangeUrl() {
        return url("app_exchange.json");
    }

    public static String getVersionUrl() {
        return url("version.json");
    }

    public static String getPopupAdsUrl() {
        return url("popup_ads.json");
    }
}
