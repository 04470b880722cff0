/*
 * Application subclass that sets up process-wide state once when the app process starts, then
 * serves as a static access point for the camera, the image caches and the app-lock settings.
 * onCreate stores the instance and schedules config tasks. initComponents then opens the
 * databases, builds the shared MainController, registers plugins and loads fonts. It also loads
 * the default SharedPreferences into a static field, seeds the app-lock list on first launch,
 * configures the image loader, chooses or applies the UI language and copies a bundled picture
 * into the files directory. The preferences must be assigned before initAppLocker runs, because
 * that step writes to them directly; the app-lock getters and setters return fixed defaults while
 * preferences is still null.
 */
package com.telvero;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.androidquery.callback.BitmapAjaxCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.util.FontUtils;
import com.telvero.activity.MainController;
import com.telvero.activity.applock.service.AppLockList;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.utils.AppSettings;
import com.telvero.utils.init.AppInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class MyApplication extends Application {

    /**
     * Mirrors the stored "appIsInstance" flag; while it is false, initAppLocker seeds the app-lock
     * list and the default settings.
     */
    public static boolean appInstanceStarted = false;
    /**
     * Default SharedPreferences, assigned in initComponents; it stays null until then, which the
     * app-lock accessors below check.
     */
    public static SharedPreferences preferences;
    public static MainController mainController;
    static MyApplication instance;
    private static List<Object> objectCache = new ArrayList<Object>();
    /**
     * Held between openCamera and releaseCamera; null means no camera is open.
     */
    Camera camera;
    /**
     * App lock
     */
    public boolean appLockEnabled = true;

    public boolean initialized = false;
    /**
     * Cached list built lazily by getAppLockList; the list created in initAppLocker is a separate
     * local object.
     */
    private AppLockList appLockList;
    private String leaveTimeText = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes in them can be loaded by
        // the initialization that follows.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because initLibraries and initComponents pass this static instance on to other
        // components.
        instance = this;
        initLibraries();
        initComponents();
    }

    private void initLibraries() {
        AppConfigService.scheduleTasks(instance, new Handler());
    }

    private void initComponents() {
        checkDebugMode();
        initDatabases();
        mainController = new MainController();
        mainController.init(instance);
        initPlugins();
        AppInitializer.init(this);
        FontUtils.loadFonts(getApplicationContext(), "fonts/Roboto-Light.ttf", "fonts/Roboto-Regular.ttf");
        // Must come before initAppLocker below, which calls preferences.edit() without a null
        // check.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("appIsInstance", false))
            appInstanceStarted = true;
        initAppLocker();
        initImageLoader(this);
        try {
            // Limits bitmaps handled by BitmapAjaxCallback to 2,000,000 pixels.
            BitmapAjaxCallback.setMaxPixelLimit(2000000);
            // A null result from getSelectedLanguage(null) is treated as no language stored yet;
            // otherwise the stored language is applied to the resources through updateLocale.
            if (AppSettings.getInstance(getApplicationContext()).getSelectedLanguage(null) == null) {
                // first run: pick the device language if supported, else English
                String default_lang = Locale.getDefault().getLanguage();
                if (TextUtils.isEmpty(default_lang)) {
                    AppSettings.getInstance(getApplicationContext()).setSelectedLanguage("en");
                } else {
                    // Example: a device language "fr" that appears in the language_code array is
                    // stored as "fr". A code that is not listed leaves the setting null, so the
                    // check below stores "en".
                    String[] supported_langs = getResources().getStringArray(R.array.language_code);
                    for (int i = 0; i < supported_langs.length; i++) {
                        if (supported_langs[i].equals(default_lang)) {
                            AppSettings.getInstance(getApplicationContext()).setSelectedLanguage(supported_langs[i]);
                            break;
                        }
                    }
                    if (AppSettings.getInstance(getApplicationContext()).getSelectedLanguage(null) == null)
                        AppSettings.getInstance(getApplicationContext()).setSelectedLanguage("en");
                }
            } else
                updateLocale();
        } catch (Exception e) {
            // Any failure here is reported, and startup continues with whatever language state was
            // reached.
            Logger.reportException(e);
        }
        // mkdir creates only the "pattern" folder itself; getFilesDir already makes sure the files
        // directory above it exists.
        File patternDir = new File(this.getFilesDir() + "/pattern/");
        if (!patternDir.exists()) {
            patternDir.mkdir();
        }

        // The bundled drawable is written only once; later starts find the file and skip both the
        // decode and the write.
        if (!new File(instance.getFilesDir() + "/pattern/picture_add_center.png").exists()) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.picture_add_center);
            File file = new File(patternDir.getAbsolutePath(), "picture_add_center.png");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OneSignal.startInit(this).init();
        // Reset to false on every process start, after the locale handling above.
        AppSettings.getInstance(instance).setLocaleApplied(false);
    }

    void initDatabases() {
        WallpaperItemHelper.getInstance(getApplicationContext());
        AppLockItemHelper.getInstance(getApplicationContext());
    }

    void checkDebugMode() {
        if (!Logger.enabled) {
        }
    }

    /**
     * Builds a Locale from the stored language code, makes it the JVM default and pushes it into
     * the base context's resource configuration, so later resource lookups use that language. It
     * needs a stored language, because the code is passed straight to the Locale constructor.
     */
    public void updateLocale() {
        String languageToLoad = AppSettings.getInstance(getApplicationContext())
                .getSelectedLanguage(null);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCache();
    }

    /**
     * Empties the in-memory bitmap caches of both image libraries and leaves the disk caches
     * alone. The isInited check avoids calling ImageLoader when initImageLoader failed or has not
     * run, and any exception is reported instead of thrown.
     */
    public void clearMemoryCache() {
        try {
            Logger.logInfo("clearMemoryCache...");
            BitmapAjaxCallback.clearCache();
            if (ImageLoader.getInstance().isInited())
                ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Lazily opens the first back-facing camera and keeps it for later calls. Example: with ids 0
     * (front) and 1 (back), id 1 is opened. If there is no back camera or Camera.open throws, the
     * field stays null and null is returned; a camera that is already held is returned as it is.
     */
    public Camera openCamera() {
        if (camera == null) {
            try {
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(i);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.reportException(e);
            }
        }
        return camera;
    }

    /**
     * Expects a camera obtained from openCamera; clearing the field lets the next openCamera call
     * open one again.
     */
    public void releaseCamera() {
        camera.release();
        camera = null;
    }

    private void initPlugins() {
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        io.fabric.sdk.android.Fabric.with(this, new com.b.a.a.b_2());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Any trim level, not only a severe one, drops the in-memory caches.
        clearMemoryCache();
    }

    /**
     * Configures the global ImageLoader singleton. Decoded images are capped at 480x800, with
     * three loader threads and one cached size per image. Disk files get MD5-hashed names in a
     * cache of 100 MiB (104,857,600 bytes) and at most 500 files, and memory uses a 2 MiB LRU
     * cache. LIFO order serves the most recent display request first, for example rows just
     * scrolled into view. A failure is reported and leaves the loader uninitialized.
     */
    public static void initImageLoader(Context context) {

        try {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                    context);
            config.memoryCacheExtraOptions(480, 800);
            config.diskCacheExtraOptions(480, 800, null);
            config.threadPoolSize(3);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
            config.diskCacheSize(100 * 1024 * 1024);
            config.diskCacheFileCount(500);
            config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024));
            config.memoryCacheSize(2 * 1024 * 1024);
            config.tasksProcessingOrder(QueueProcessingType.LIFO);
            ImageLoader.getInstance().init(config.build());
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * First-launch seeding: lists every launcher activity sorted by display name and hands them to
     * a new AppLockList. It then stores the "appIsInstance" flag and the default settings: lock
     * on, locked state and a 30s leave time. If anything throws before the flag is committed, a
     * toast is shown and the seeding runs again on the next start.
     */
    private void initAppLocker() {
        try {
            // initialize App Locker service
            if (!appInstanceStarted) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
                Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

                AppLockList appLockList = new AppLockList(getApplicationContext());
                appLockList.init();
                appLockList.addApps(apps);
                appInstanceStarted = true;
                // commit writes synchronously, so the flag is stored before startup moves on.
                preferences.edit().putBoolean("appIsInstance", true).commit();
                setAppLockEnabled(true);
                setUnlockState(false);
                setLeaveTime("30s");
            }
        } catch (Exception e) {
            Toast.makeText(instance, "Something wrong when initial App Locker", Toast.LENGTH_SHORT).show();
            Logger.reportException(e);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Reads "allowedLeaveAment_1"; the result is false when the key is unset or before preferences
     * is loaded.
     */
    public boolean isLeaveAllowed() {
        if (preferences != null)
            return preferences.getBoolean("allowedLeaveAment_1", false);
        return false;
    }

    /**
     * Normalizes the stored value to one of "10s", "30s", "1m", "2m", "5m" or "". "10" is tested
     * before "1" because "10s" also contains "1"; for example, "1m" fails the "10" and "30" tests
     * and returns "1m".
     */
    public String getLeaveTime() {
        if (preferences != null) {
            String res = preferences.getString("allowdLeaveTime", "");
            if (res.contains("10"))
                return "10s";
            if (res.contains("30"))
                return "30s";
            if (res.contains("1"))
                return "1m";
            if (res.contains("2"))
                return "2m";
            if (res.contains("5"))
                return "5m";
            return "";
        } else
            return "";
    }

    /**
     * Returns the result of commit, or false while preferences is null, in which case nothing is
     * stored.
     */
    public boolean setLeaveTime(String time) {
        boolean res = false;
        if (preferences != null)
            res = preferences.edit().putString("allowdLeaveTime", time).commit();
        return res;
    }

    /**
     * Updates the field and the stored "appLockState" only once preferences is loaded;
     * isAppLockEnabled reads the stored value, not the field.
     */
    public boolean setAppLockEnabled(boolean state) {
        boolean res = false;
        if (preferences != null) {
            this.appLockEnabled = state;
            res = preferences.edit().putBoolean("appLockState", state).commit();
        }
        return res;
    }

    public boolean isUnlocked() {
        if (preferences != null)
            return preferences.getBoolean("unlockState", false);
        return false;
    }

    public boolean setUnlockState(boolean state) {
        boolean res = false;
        if (preferences != null)
            res = preferences.edit().putBoolean("unlockState", state).commit();
        return res;
    }


    /**
     * Maps the label from getLeaveTime to milliseconds, testing in the same order: "10s" gives
     * 10000, "30s" 30000, "1m" 60000, "2m" 120000, "5m" 300000 and "" gives 0.
     */
    public long getLeaveTimeMillis() {
        String res = getLeaveTime();
        if (res.contains("10"))
            return 10 * 1000;
        if (res.contains("30"))
            return 30 * 1000;
        if (res.contains("1"))
            return 1 * 60 * 1000;
        if (res.contains("2"))
            return 2 * 60 * 1000;
        if (res.contains("5"))
            return 5 * 60 * 1000;
        return 0;
    }

    /**
     * Defaults to enabled both when the key is missing and before preferences is loaded.
     */
    public boolean isAppLockEnabled() {
        if (preferences != null)
            return preferences.getBoolean("appLockState", true);
        return true;
    }

    /**
     * Created and initialized on the first call, then reused by every later call.
     */
    public AppLockList getAppLockList() {
        if (appLockList == null) {
            appLockList = new AppLockList(this);
            appLockList.init();
        }
        return appLockList;
    }

    public void setLeaveTimeText(String leaveTimeText) {
        this.leaveTimeText = leaveTimeText;
    }
}
