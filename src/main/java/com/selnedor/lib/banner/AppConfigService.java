/*
 * Downloads remote JSON config and app-exchange lists into the app's private files after a delay
 * on background threads, then reads them back as app items, categories and preference values.
 * scheduleTasks is the entry point: it updates launch counters, posts delayed downloads of several
 * exchange URLs and, when the network is usable, a version check and a popup-ads fetch. Most
 * downloads are gated by a day-of-year value stored in AppPrefs, so a URL is fetched at most once
 * per day-of-year value, and a download failure resets the stored day. checkVersion parses the
 * version file into AppPrefs and reports to the UpdateListener. Constructing an instance counts
 * distinct days of use, which the canShow checks compare against thresholds.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.selnedor.lib.Logger;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.config.AppPrefs;
import com.selnedor.lib.download.ServiceDownloader;
import com.selnedor.lib.model.AppCategory;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.AssetLoader;
import com.selnedor.lib.util.DateUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the download listener for the jobs it starts itself (version check and popup ads), so
 * onDownloaded receives those job names; exchange downloads use their own listeners instead.
 */
public class AppConfigService implements ServiceDownloader.DownloadListener {


    private EventBus eventBus = EventBus.getDefault();

    String logTag = AppConfigService.class.getSimpleName();
    /**
     * Set once by the constructor and used for every preference and private-file access made by
     * the instance methods and their delayed runnables.
     */
    private Context context = null;

    /**
     * Set to true by every constructor call and never reset here, so it only tells whether any
     * instance has been built in this process.
     */
    public static boolean initialized = false;

    /**
     * Overwritten by each scheduling method, so it holds whichever handler was passed last; it is
     * only used to post the delayed runnable.
     */
    Handler handler;
    UpdateListener callback;

    /**
     * Static and set only by the first scheduleTasks call; downloadCompletedListener reads it, so
     * that listener depends on scheduleTasks having run first.
     */
    private static Context appContext = null;
    public static String appExchangeFile = "BitAppExchange.json";
    /**
     * Local private-file name that loadPopupAds writes its download into.
     */
    public static String mainProductFile = "BitMainProduct.json";

    // download service
    public static String jobUpgrade = "JOB_UPGRADE";
    /**
     * Passed as the job name to ServiceDownloader.download; onDownloaded compares its argument
     * with these names case-insensitively.
     */
    public static String jobAppExchange = "JOB_APP_EXCHANGE";
    public static String jobPopupAds = "JOB_POPUP_ADS";
    public static String jobHomepage = "JOB_HOMEPAGE";
    public static String jobLocalize = "JOB_LOCALIZE";

    private String language = Locale.getDefault().getLanguage();
    /**
     * Captured when the instance is built, so every day-of-year check made by this instance's
     * delayed tasks uses the creation time, not the time the task runs.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * checkVersion calls onConfigLoaded(true) and then onVersionChecked(true) when the server has
     * a newer version; otherwise it calls onVersionChecked(false), preceded by
     * onConfigLoaded(true) only if the config text was stored.
     */
    public interface UpdateListener {
        public void onVersionChecked(boolean isNewVersion);
        public void onConfigLoaded(boolean isLoaded);
    }

    /**
     * Holds a single listener, replacing any earlier one; it must be set before the delayed
     * version check runs to receive its results.
     */
    public void setUpdateListener(UpdateListener callback) {
        this.callback = callback;
    }

    public static String tkPrefix = "TK";
    public static String httpScheme = "http:";
    public static String httpsScheme = "https:";
    public static String slash = "/";
    public static String wpPrefix = "WP";

    public static String vappHost = "apps.example";
    public static String rawHost = "raw.githubusercontent.com";
    public static String repoPath = "/example-user";
    public static String branchPath = "example-repo/master";

    public static String jsonSuffix = ".json";
    public static String getBaseUrl() {
        return System.getProperty("content.base", httpsScheme + slash + slash + rawHost + repoPath + slash);
    }

    /**
     * Called on each launch; the counters are updated first because every later condition reads
     * them, and each download is posted with its own delay so they start a few seconds apart.
     */
    public static void scheduleTasks(final Context context, Handler handler){
        if (AppConfigService.appContext == null)
            AppConfigService.appContext = context;

        // The launch count rises on every call, while the first-launch time is written only while
        // it is still 0, so it keeps the time of the first call.
        AppPrefs.getInstance(context).setLaunchCount(AppPrefs.getInstance(context).getLaunchCount() + 1);
        if (AppPrefs.getInstance(context).getFirstLaunchTime() == 0)
            AppPrefs.getInstance(context).setFirstLaunchTime(System.currentTimeMillis());

        // This instance handles the main exchange download, the version check and the popup ads,
        // so all three share its handler and calendar.
        AppConfigService mBitService = new AppConfigService(context);

        String appExchangeUrl = AppExchangeConfig.getAppExchangeUrl();
        // A null listener makes downloadAppExchange use its default listener, which marks the file
        // updated and records the day for this URL.
        mBitService.downloadAppExchange(handler, appExchangeUrl, 1000, null);

        // Requires a second or later launch and more than adsDelayDays days since the first
        // launch, counted as 86,400,000 ms per day; for example, with adsDelayDays = 3 the elapsed
        // time must exceed 259,200,000 ms.
        if (  AppPrefs.getInstance(context).getLaunchCount() > 1 &&  System.currentTimeMillis() - AppPrefs.getInstance(context).getFirstLaunchTime() > AppExchangeConfig.adsDelayDays * (24 * 60 * 60 * 1000f)) {
            AppConfigService mBitAdsService = new AppConfigService(context);
            mBitAdsService.downloadAppExchange(new Handler(), com.mikhaellopez.circularimageview.ExitAppDialog.adUnitFor(context.getPackageName()), 5000,downloadCompletedListener);
        }

        if (  AppPrefs.getInstance(context).getLaunchCount() > 1 &&  System.currentTimeMillis() - AppPrefs.getInstance(context).getFirstLaunchTime() > AppExchangeConfig.extraDelayDays * (24 * 60 * 60 * 1000f)) {

        }

        if (  AppPrefs.getInstance(context).getLaunchCount() > 1 &&  System.currentTimeMillis() - AppPrefs.getInstance(context).getFirstLaunchTime() > AppExchangeConfig.packageAdsDelayDays * (24 * 60 * 60 * 1000f)) {
            AppConfigService mNativeAdsService = new AppConfigService(AppConfigService.appContext);
            mNativeAdsService.downloadAppExchange(new Handler(), com.mikhaellopez.circularimageview.FullScreenAdsDialog.adUnitFor(AppPrefs.packageName), 1000,downloadCompletedListener);
        }

        AppConfigService mExchangeService = new AppConfigService(context);
        // Runs on every launch with a 15-second delay; the daily gating inside downloadAppExchange
        // decides whether a download actually happens.
        mExchangeService.downloadAppExchange(new Handler(), BannerManager.getAdsKey(context.getPackageName()), 15000,downloadCompletedListener);

        // The one-minute guard reads getLastCheckTime; this method copies that value into the
        // previous check time but never updates the last check time itself.
        if (AppUtils.isNetworkUsable(context, true) && (System.currentTimeMillis() - AppPrefs.getInstance(context).getLastCheckTime()) > DateUtils.ONE_MINUTE_MS) {
            // check version

            if (AppPrefs.getInstance(context).isVersionCheckEnabled()) {
                mBitService.checkNewVersion(handler, AppExchangeConfig.getVersionUrl(), 5 * 1000);
                AppPrefs.getInstance(context).setPreviousCheckTime(AppPrefs.getInstance(context).getLastCheckTime());
            }


            // True on launch counts 18, 21, 24 and so on: the count must be above 15 and divisible
            // by 3, so 15 itself is excluded.
            if ( AppPrefs.getInstance(context).getLaunchCount() >15 && (AppPrefs.getInstance(context).getLaunchCount())%3 == 0 ) {
                mBitService.loadPopupAds(handler, AppExchangeConfig.getPopupAdsUrl(), 15000);
            }

        }
    }

    /**
     * The use-day count rises once per distinct calendar date in the constructor, so interstitials
     * need more than 10 days of use (the 11th day onward), banners more than 5, native ads more
     * than 10 and exit ads more than 2.
     */
    public boolean canShowInterstitial() {
        return  AppPrefs.getInstance(context).getUseDayCount() > 10 ;
    }

    public boolean canShowBanner() {
        return  AppPrefs.getInstance(context).getUseDayCount() > 5 ;
    }


    public boolean canShowNative() {
        return  AppPrefs.getInstance(context).getUseDayCount() > 10 ;
    }


    public boolean canShowExitAd() {
        return  AppPrefs.getInstance(context).getUseDayCount() > 2 ;
    }


    /**
     * Every construction also initializes InstalledAppCache, which filterAvailableApps relies on,
     * and sets the static AppPrefs.packageName; scheduleTasks builds several instances per launch,
     * but the date check below keeps the day count from rising more than once per date.
     */
    public AppConfigService(Context context) {
        this.context = context;
        InstalledAppCache.init(context);
        initialized = true;

        AppPrefs.packageName = context.getPackageName() ;


        // count each day the app is used only once
        String currentDateRun = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        Logger.logDebug("currentDateRun:" + currentDateRun);
        String dateUseLoged = AppPrefs.getInstance(context).getLastUseDate();
        // Compares the stored yyyyMMdd string with today's; when they differ or nothing is stored,
        // the count goes up by one and today's string is saved, so later instances built on the
        // same date take the else branch.
        if (dateUseLoged == null || dateUseLoged.length() == 0 || !dateUseLoged.equalsIgnoreCase(currentDateRun)) {
            AppPrefs.getInstance(context).setUseDayCount(AppPrefs.getInstance(context).getUseDayCount()+1);
            AppPrefs.getInstance(context).setLastUseDate(currentDateRun);
        } else {
            Logger.logDebug("date use loged, discard this message");
        }

    }

    /**
     * After the delay, the JSON is downloaded when the stored version-download day differs from
     * this instance's day of year; otherwise the copy already saved is parsed at once.
     */
    public void checkNewVersion(Handler handler, final String url, int delayTime) {
        Logger.logDebugWithTag("BitService", "start checkNewVersion... at+" + url);
        try {
            this.handler = handler;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The day is stored before the download thread starts, so another check on the
                    // same day reads the cached file instead of downloading again.
                    if (AppPrefs.getInstance(context).getVersionDownloadDay() != calendar.get(Calendar.DAY_OF_YEAR)) {
                        // download new version json from host
                        AppPrefs.getInstance(context).setVersionDownloadDay(calendar.get(Calendar.DAY_OF_YEAR));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    ServiceDownloader downloader = new ServiceDownloader();
                                    downloader.setListener(AppConfigService.this);
                                    // The file is written under ServiceDownloader.versionFileName,
                                    // the same name checkVersion opens; completion reaches
                                    // onDownloaded with jobUpgrade.
                                    downloader.download(AppConfigService.jobUpgrade, url, context.openFileOutput(ServiceDownloader.versionFileName, context.MODE_PRIVATE));
                                } catch (FileNotFoundException e) {
                                    // A file error only reports the exception, so the stored day
                                    // stays set and no retry happens until the day of year
                                    // changes.
                                    Logger.reportException(e);
                                } catch (ServiceDownloader.DownloadException e) {
                                    // Resetting the day to 0 makes the next call download again.
                                    AppPrefs.getInstance(context).setVersionDownloadDay(0);
                                }
                            }
                        }).start();
                    } else {
                        checkVersion();
                    }

                }
            }, delayTime);

        } catch (Exception ex) {
            // Only errors raised while posting, such as a null handler, land here; exceptions
            // inside the runnables occur later on other threads.
            Logger.reportException(ex);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the upgrade job leads to work here: it parses the freshly written version file; the
     * other job names are matched but nothing is done for them.
     */
    @Override
    public void onDownloaded(String data) {
        if (data != null && data.equalsIgnoreCase(AppConfigService.jobUpgrade)) {
            checkVersion();

        } else if ((data != null && data.equalsIgnoreCase(AppConfigService.jobLocalize))
                || (data != null && data.equalsIgnoreCase(AppConfigService.jobHomepage))) {
        } else if (data != null && data.equalsIgnoreCase(AppConfigService.jobAppExchange)) {

        } else if (data != null && data.equalsIgnoreCase(AppConfigService.jobPopupAds)) {
        }
    }

    /**
     * Shared by all the ad and exchange downloads started in scheduleTasks; it records the current
     * day of year under the name it receives, using the static appContext.
     */
    static ServiceDownloader.DownloadListener downloadCompletedListener =
            new ServiceDownloader.DownloadListener() {
        @Override
        public void onDownloaded(String fileName) {
            Logger.logDebug("OnDownloadCompleted for file:" + fileName);
            Calendar calendar = Calendar.getInstance();
            AppPrefs.getInstance(appContext).setExchangeDownloadDay(calendar.get(Calendar.DAY_OF_YEAR),fileName);
            if (fileName != null && fileName.length() > 0) {

            }

        }
    };

    /**
     * After the delay, the URL is downloaded only when the day stored for it differs from this
     * instance's day of year; the local file name is taken from the URL, and the download runs on
     * a new thread.
     */
    public void downloadAppExchange(Handler handler, final String url, int delayTime, final ServiceDownloader.DownloadListener listener ) {
        Logger.logDebugWithTag("BitService", "start downloadAppExchange file at:" + url);
        this.handler = handler;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // download at most once a day per url
                if (AppPrefs.getInstance(context).getExchangeDownloadDay(url) != calendar.get(Calendar.DAY_OF_YEAR)) {

                    // Filled on the handler thread before the download thread starts, and read
                    // from the inner runnables as the local file name; if the URL is malformed it
                    // stays empty.
                    StringBuilder builder = new StringBuilder();
                    try {
                        URL targetUrl = new URL(url);
                        String fileName = AppUtils.extractFileName(targetUrl);
                        builder.append(fileName);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    java.lang.Thread thread = new java.lang.Thread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.logDebugWithTag("downloadAppExchange","will save file to:" + builder.toString());
                                ServiceDownloader downloader = new ServiceDownloader();
                                // A caller-supplied listener replaces the default, so the default
                                // steps (marking the file updated and recording the day for this
                                // URL) run only when no listener is given.
                                if(listener != null){
                                    downloader.setListener(listener);
                                }else {
                                    downloader.setListener(new ServiceDownloader.DownloadListener() {
                                        @Override
                                        public void onDownloaded(String dataname) {
                                            AppPrefs.getInstance(context).setFileUpdated(builder.toString(), true);
                                            if (Logger.enabled) {}
                                            // The day is recorded only after a successful
                                            // download, so a failed attempt is retried the next
                                            // time this task runs.
                                            AppPrefs.getInstance(context).setExchangeDownloadDay(calendar.get(Calendar.DAY_OF_YEAR),url);
                                            Logger.logDebug("serviceDownloader OnDownloadCompletedListener " + url);

                                        }
                                    });
                                }


                                // The URL serves both as the job name handed to the listener and
                                // as the source address.
                                downloader.download(url, url, context.openFileOutput(builder.toString(), context.MODE_PRIVATE));
                            } catch (FileNotFoundException e) {
                                Logger.reportException(e);
                            } catch (ServiceDownloader.DownloadException e) {
                                // Resets the general app-exchange day, not the per-URL day read
                                // above.
                                AppPrefs.getInstance(context).setAppExchangeDay(0);
                            } catch (Exception e){
                                Logger.reportException(e);
                            }

                        }
                    });

                    thread.setPriority(Thread.MAX_PRIORITY);
                    thread.start();

                }
            }
        }, delayTime);
    }

    /**
     * Unlike the other loaders, this method does not check a stored day first; scheduleTasks
     * limits calls by launch count, and the popup-ads day is only written here.
     */
    public void loadPopupAds(Handler handler, final String url, int delayTime) {

        try {
            Logger.logErrorWithTag("BitService", "loadPopupAds... " + url);
            this.handler = handler;
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        AppPrefs.getInstance(context).setPopupAdsDay(calendar.get(Calendar.DAY_OF_YEAR));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    ServiceDownloader downloader = new ServiceDownloader();
                                    downloader.setListener(AppConfigService.this);
                                    // Saved as mainProductFile; completion reaches onDownloaded
                                    // with jobPopupAds, which takes no action.
                                    downloader.download(AppConfigService.jobPopupAds, url, context.openFileOutput(mainProductFile, context.MODE_PRIVATE));

                                } catch (FileNotFoundException e) {
                                    Logger.reportException(e);
                                } catch (ServiceDownloader.DownloadException e) {
                                    AppPrefs.getInstance(context).setPopupAdsDay(0);
                                }
                            }
                        }).start();


                }
            }, delayTime);

        } catch (Exception ex) {
            Logger.reportException(ex);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the locally saved exchange file for this URL and returns the active apps that are not
     * installed, optionally limited to one category; any exception stops parsing, and the items
     * collected so far are still filtered and returned.
     */
    public static List<AppItem> getAppsExchange(Context context, String url, String categoryId,  String fallbackAsset) {
        String fileName = "";
        Boolean isCheckCategory = categoryId != null && categoryId.length() > 0;
        List<AppItem> appExchanges = new LinkedList<AppItem>();
        try {
            fileName = AppUtils.extractFileName(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On a malformed URL the whole URL string becomes the file name to open.
            fileName = url;
        }
        // The name falls back to "default_app_exchange" when none could be taken from the URL.
        String storedFileName = (fileName != null && fileName.length() > 0) ? fileName : "default_app_exchange";
        Logger.logDebug("=========== getAppsExchange getfilename -> got fileName:" + fileName);
        try {
            String line = "";
            try {
                final FileInputStream fileInputStream = context.openFileInput(storedFileName);
                if (fileInputStream != null || fileInputStream.available() > 0) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    String readLine;
                    // Lines are joined without separators and the result is trimmed before
                    // parsing.
                    while ((readLine = bufferedReader.readLine()) != null) {
                        line += readLine;
                    }
                    line = line.trim();
                    bufferedReader.close();
                    fileInputStream.close();
                }
            } catch (FileNotFoundException e) {
                Logger.logException(e, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The bundled asset is read only when the saved file gave no text and an asset name
            // was supplied.
            if(fallbackAsset != null && fallbackAsset.length() > 0 && line.isEmpty()){
                line = AssetLoader.readAssetText(context,fallbackAsset);
                Logger.logDebug("=========== getAppsExchange from asset file:" + fileName + "\n"  + "Got content line:" + line);
            }else {
                Logger.logDebug("=========== getAppsExchange from host file:" + fileName + "\n"  + "Got content line:" + line);
            }


            if (line != null && !line.isEmpty() && line.length() > 0) {
                JSONObject rootObject = new JSONObject(line);
                // The expected layout is AppExchange.values, an object with one entry per app,
                // each entry keyed by any name.
                JSONObject rootAppExchangeObject = rootObject.getJSONObject("AppExchange");
                if (rootAppExchangeObject != null && rootAppExchangeObject.getJSONObject("values") != null) {
                    JSONObject appExchangeObject = rootAppExchangeObject.getJSONObject("values");
                    JSONArray jsonArray = appExchangeObject.names();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String rowKey = jsonArray.get(i).toString();
                        JSONObject jsonObject = appExchangeObject.getJSONObject(rowKey);
                        if (jsonObject != null) {

                                AppItem appExchange = new AppItem(jsonObject);


                                // The category test is a substring match; for example, categoryId
                                // "music" keeps an app whose category is "music,tools", and a
                                // status of "Active" also passes because the status comparison
                                // ignores case.
                                if (isCheckCategory  && jsonObject.optString("category").contains(categoryId)) {
                                    if (appExchange.getStatus() != null && appExchange.getStatus().equalsIgnoreCase("active")) {
                                        appExchanges.add(appExchange);

                                    }
                                }else if (!isCheckCategory) {
                                    if (appExchange.getStatus() != null && appExchange.getStatus().equalsIgnoreCase("active")) {
                                        appExchanges.add(appExchange);
                                    }
                                }




                        }

                    }

                    if (Logger.enabled) {

                    }
                } else {
                    Logger.logDebugWithTag(fileName,"rootAppExchangeObject null || values null " );
                    return null;
                }
            } else {
                if (Logger.enabled) {

                }
                Logger.logDebugWithTag("Bitservice", "line invalid");
            }

        } catch (Exception ex) {
            Logger.reportException(ex);
        }
        // Apps already installed on the device are removed here as the last step, so the size
        // logged below counts only the apps that remain.
        List<AppItem> availableApps = filterAvailableApps(appExchanges, context);
        Logger.logError("getAppsExchange from fileName:" + fileName + " size: " + availableApps.size());

        return availableApps;
    }

    /**
     * Reads the saved category file, or the asset app_exchange_category.json when that file is
     * missing or empty, and returns the AppCategory.values entries in array order; a parse failure
     * returns the entries collected up to that point.
     */
    public static List<AppCategory> getAppExchangeCategories(Context context, String file) {
        String fileName = file;
        List<AppCategory> appCategories = new LinkedList<>();
        try {

            // Uses "default_category_app_exchange" when no file name is given.
            fileName = (fileName != null && fileName.length() > 0) ? fileName : "default_category_app_exchange";



            String line = "";
            try {
                final FileInputStream fileInputStream = context.openFileInput(fileName);
                if (fileInputStream != null || fileInputStream.available() > 0) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    String readLine;
                    while ((readLine = bufferedReader.readLine()) != null) {
                        line += readLine;
                    }
                    line = line.trim();
                    bufferedReader.close();
                    fileInputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (line == null || line.isEmpty()) {
                    line = AssetLoader.readAssetText(context, "app_exchange_category.json");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Also covers a file that exists but is empty, which the not-found branch above does
            // not see.
            if (line == null || line.isEmpty()) {
                line = AssetLoader.readAssetText(context, "app_exchange_category.json");
            }

            if (!line.isEmpty() && line.length() > 0) {
                JSONObject rootObject = new JSONObject(line);
                JSONObject rootAppCategoryObject = rootObject.getJSONObject("AppCategory");
                if (rootAppCategoryObject != null) {
                    if (rootAppCategoryObject.optJSONArray("values") != null) {
                        JSONArray appCategoryObject = rootAppCategoryObject.getJSONArray("values");
                        appCategories.clear();
                        for (int i = 0; i < appCategoryObject.length(); ++i) {
                            JSONObject jsonObject = appCategoryObject.getJSONObject(i);
                            // optInt returns 0 when "index" is missing, so entries without a
                            // positive index are left out.
                            if (jsonObject.optInt("index") > 0) {
                                AppCategory category = new AppCategory(jsonObject.optString("name"), jsonObject.optString("nameVi"), jsonObject.optString("image"), jsonObject.optString("value"), jsonObject.optInt("index"));
                                appCategories.add(category);
                            }


                        }
                    } else {
                        return appCategories;
                    }
                } else {
                    return appCategories;
                }
            } else {
                return appCategories;
            }

        } catch (Exception ex) {
            Logger.reportException(ex);
        }

        return appCategories;
    }

    /**
     * Keeps the apps whose package name, with dots turned into underscores, is absent from
     * InstalledAppCache; for example, "com.foo.bar" is looked up as "com_foo_bar". A null or empty
     * list gives an empty result.
     */
    public static List<AppItem> filterAvailableApps(List<AppItem> apps, Context context) {
        List<AppItem> availableExchange = new LinkedList<AppItem>();
        if (apps != null && apps.size() > 0) {
            for (int i = 0; i < apps.size(); ++i) {
                if (!InstalledAppCache.hasApp(apps.get(i).getPackageName().replace(".", "_"))) {
                    availableExchange.add(apps.get(i));
                }
            }
        }
        return availableExchange;
    }

    /**
     * Parses the saved version JSON, copies optional settings into AppPrefs, and returns this
     * app's own entry as JSON text when present, or "" otherwise.
     */
    public String checkVersion() {
        Logger.logDebugWithTag(logTag, "checkVersion begin");

        String serverVersionCode = "";

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(ServiceDownloader.versionFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A missing or empty file returns "" before any listener call.
            if (fileInputStream == null || fileInputStream.available() <= 0) {
                if (fileInputStream != null) fileInputStream.close();
                return serverVersionCode;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            String line = "";
            String resultData = "";
            while ((line = bufferedReader.readLine()) != null) {
                resultData += line;
            }
            bufferedReader.close();
            fileInputStream.close();
            Logger.logDebugWithTag(logTag, "checkVersion: " + resultData);
            if (resultData == null || resultData.length() == 0) {
                return serverVersionCode;
            }
            // The saved version code is used only if the package lookup fails; normally the
            // installed versionCode replaces it.
            int appCurrentVersion = AppPrefs.getInstance(context).getSavedVersionCode();
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                appCurrentVersion = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.reportException(e);
            }

            Logger.logDebug("current app version code " + appCurrentVersion);
            JSONObject object = new JSONObject(resultData);
            Logger.logDebug(object.toString());
            String appConfigSection = "tk_app";
            try {
                JSONObject rootObject = object.getJSONObject(appConfigSection);
                JSONObject versionObject = rootObject.getJSONObject("values");
                // the app's entry is keyed by its package name with '.' replaced by '_'
                String packageName = context.getPackageName().replace('.', '_');
                if (versionObject.has(packageName)) {
                    // Marks the app as listed whenever its entry exists.
                    AppPrefs.getInstance(context).setAppUnlisted(false);

                    JSONObject appExchange = versionObject.getJSONObject(packageName);
                    serverVersionCode = appExchange.toString();

                    // These settings are read from the shared values object rather than from the
                    // app's own entry, and they are copied only when that entry exists.
                    if (versionObject.has("adsBannerId")) {
                        AppPrefs.getInstance(context).setBannerAdId(versionObject.optString("adsBannerId"));
                    }

                    if (versionObject.has("adsInterId")) {
                        AppPrefs.getInstance(context).setInterstitialAdId(versionObject.optString("adsInterId"));
                    }

                    if (versionObject.has("adsNativeId")) {
                        AppPrefs.getInstance(context).setNativeAdId(versionObject.optString("adsNativeId"));
                    }

                    if (versionObject.has("appVersionInt")) {
                        AppPrefs.getInstance(context).setAppVersionInt(versionObject.getInt("appVersionInt"));
                    }

                    if (versionObject.has("priority")) {
                        AppPrefs.getInstance(context).setPriority(versionObject.getInt("priority"));
                    }

                    if(versionObject.has("album")){
                        AppPrefs.getInstance(context).setAlbum(versionObject.optString("album"));
                    }

                    if(versionObject.has("developerId")){
                        AppPrefs.getInstance(context).setDeveloperId(versionObject.optString("developerId"));
                    }

                    if(versionObject.has("ringtone")){
                        AppPrefs.getInstance(context).setRingtone(versionObject.optString("ringtone"));
                    }

                    if(versionObject.has("home_ad_exchange")){
                        AppPrefs.getInstance(context).setHomeAdExchange(versionObject.optString("home_ad_exchange"));
                    }

                    if(versionObject.has("ad_exchange_exit")){
                        AppPrefs.getInstance(context).setAdExchangeExit(versionObject.optInt("ad_exchange_exit"));
                    }

                    if(versionObject.has("ad_full_exit")){
                        AppPrefs.getInstance(context).setAdFullExit(versionObject.optInt("ad_full_exit"));
                    }

                    if(versionObject.has("ad_full_welcome")){
                        AppPrefs.getInstance(context).setAdFullWelcome(versionObject.optInt("ad_full_welcome"));
                    }

                    if(versionObject.has("updateMessageVietnam")){
                        String msgUpdate = versionObject.optString("updateMessageVietnam");
                       AppPrefs.getInstance(context).setUpdateMessageVietnam(msgUpdate);
                    }

                    if(versionObject.has("updateMessageEnglish")){
                        String msgUpdate = versionObject.optString("updateMessageEnglish");
                        AppPrefs.getInstance(context).setUpdateMessageEnglish(msgUpdate);
                    }

                    if(versionObject.has("category")){
                        AppPrefs.getInstance(context).setCategory(versionObject.optString("category"));
                    }
                    if (versionObject.has("start_app_id")) {
                        AppPrefs.getInstance(context).setStartAppId(versionObject.optString("start_app_id"));
                    }


                    // A missing appVersion throws a JSONException, which skips to the outer steps
                    // so the config is still stored and reported as loaded.
                    int appVersion = appExchange.getInt("appVersion");
                    // For example, a server appVersion of 42 against an installed 41 flags a new
                    // version, stores the config and returns early, so onVersionChecked(false) is
                    // never called on this path.
                    if (appVersion > appCurrentVersion) {
                        AppPrefs.getInstance(context).setHasNewVersion(true);
                        AppPrefs.getInstance(context).setAppConfig(resultData);
                        if (callback != null) {
                            callback.onConfigLoaded(true);
                            callback.onVersionChecked(true);
                        }
                        return serverVersionCode;
                    } else {
                        AppPrefs.getInstance(context).setHasNewVersion(false);
                    }
                    Logger.logErrorWithTag(logTag,"checkVersion:This app version iss latest");
                } else {
                    Logger.logErrorWithTag(logTag,"checkVersion:load app config from host does not exit current app");
                }
            } catch (JSONException e) {
                Logger.reportException(e);
            }
            // Reached when the version is not newer, the app has no entry, or the section failed
            // to parse; the raw text is still stored.
            AppPrefs.getInstance(context).setAppConfig(resultData);
            if (callback != null)
                callback.onConfigLoaded(true);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
        // Also reached after an early failure, such as invalid JSON, where no onConfigLoaded call
        // was made.
        if (callback != null)
            callback.onVersionChecked(false);
        return serverVersionCode;
    }
}
