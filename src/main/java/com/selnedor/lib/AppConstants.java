/*
 * Shared string constants for the library: the storage directory paths, subfolder names,
 * preference keys and a base URL for icons. All of them are public static fields and none is
 * final, so any code can reassign them at run time.
 */
package com.selnedor.lib;

import com.selnedor.lib.download.FileDownloadTask;
import com.selnedor.lib.download.StoragePaths;

public class AppConstants {

    /**
     * These two code strings are plain public fields. Nothing in this class reads them.
     */
    public static String DIGIT_CODES = "13468265790";
    public static String LETTER_CODES = "qwertyuiopasdfghjklzxcvbnm";

    /**
     * The value is concatenated once, when this class is first loaded. A later change to
     * StoragePaths.siteUrl or FileDownloadTask.exchangeAdsFolder does not reach this field. Each
     * path ends in a slash, so a file name can be appended directly.
     */
    public static String CACHE_DIR = StoragePaths.siteUrl + "/" + FileDownloadTask.exchangeAdsFolder + "/";
    public static String NEW_APP_DIR_NAME = "newApp/";
    /**
     * Like CACHE_DIR, this is fixed when the class loads. It joins the site path with
     * NEW_APP_DIR_NAME, giving a directory path that ends in "newApp/".
     */
    public static String NEW_APP_DIR = StoragePaths.siteUrl + "/" + NEW_APP_DIR_NAME;
    public static String XML_EXTENSION = ".xml";
    /**
     * These folder names are relative and each ends with a slash. They are meant to be appended to
     * a base directory such as CACHE_DIR.
     */
    public static String IN_APP_ICON_DIR = "inAppIcon/";
    public static String INTER_DIR = "Inter/";
    public static String BANNER_DIR = "Banner/";
    public static String POPUP_DIR = "popup/";
    public static String ADS_CONFIG_DIR = "adsConfig/";

    /**
     * These preference keys all share the "SSA_" prefix. Renaming one makes any value already
     * stored under the old key unreachable.
     */
    public static String KEY_LAST_UPDATE_EXIT_APP = "SSA_KEY_LAST_UPDATE_EXITAPP";
    public static String KEY_LAST_NEW_VERSION = "SSA_KEY_LAST_NEW_VERSION";
    public static String KEY_LAST_ASK_RATE = "SSA_KEY_LAST_ASK_RATE";
    public static String KEY_OPEN_APP = "SSA_KEY_OPEN_APP";
    public static String KEY_NO_DOWNLOAD_POPUP = "SSA_KEY_NO_DOWNLOAD_POPUP";

    public static String ICON_BASE_URL = "http://adhost.example/exchangeAds/ico/";

    public static String KEY_LAST_TIME_SHOW_INTER = "SSA_KEY_LAST_TIME_SHOW_INTER";

    //pref
    public static String KEY_BANNER_CONFIG = "SSA_KEY_BANNER_CONFIG";
    public static String KEY_INTER_START_CONFIG = "SSA_KEY_INTER_START_CONFIG";
    public static String KEY_INTER_END_CONFIG = "SSA_KEY_INTER_END_CONFIG";
    public static String KEY_IN_APP_ICON_CONFIG = "SSA_KEY_IN_APP_ICON_CONFIG";
    public static String KEY_IN_EXIT_CONFIG = "SSA_KEY_IN_EXIT_CONFIG";
    public static String KEY_IN_SLIDE_CONFIG = "SSA_KEY_IN_SLIDE_CONFIG";

    /**
     * This group of keys has no prefix. The key string is the same text as the field name.
     */
    public static String KEY_ADMOB_BANNER  = "KEY_ADMOB_BANNER";
    public static String KEY_ADMOB_INTER  = "KEY_ADMOB_INTER";
    public static String KEY_IN_APP_BANNER = "KEY_IN_APP_BANNER";
    public static String KEY_IN_APP_BANNER_TIME  = "KEY_IN_APP_BANNER_TIME";
    public static String KEY_IN_APP_INTER = "KEY_IN_APP_INTER";
    public static String KEY_IN_APP_POPUP = "KEY_IN_APP_POPUP";
    public static String KEY_ASK_RATE_AGAIN = "KEY_ASK_RATE_AGAIN";
    public static String KEY_EXIT_DIALOG = "KEY_EXIT_DIALOG";
    public static String KEY_SELF_BANNER_INTERVAL = "KEY_SELF_BANNER_INTERVAL";
    public static String KEY_SELF_BANNER_ID = "KEY_SELF_BANNER_ID";
    public static String KEY_SELF_INTER_ID = "KEY_SELF_INTER_ID";
    public static String KEY_AD_FULL_WELCOME= "KEY_AD_FULL_WELCOME";
    public static String KEY_AD_FULL_EXIT= "KEY_AD_FULL_EXIT";
    public static String KEY_AD_EXCHANGE_EXIT= "KEY_AD_EXCHANGE_EXIT";
    public static String KEY_HOME_AD_EXCHANGE= "KEY_HOME_AD_EXCHANGE";

    public static String KEY_STARTAPP_ID = "KEY_STARTAPP_ID";

}
