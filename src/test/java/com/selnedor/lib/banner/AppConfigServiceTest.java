package com.selnedor.lib.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mikhaellopez.circularimageview.ExitAppDialog;
import com.mikhaellopez.circularimageview.FullScreenAdsDialog;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.config.AppPrefs;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AssetLoader;
import com.selnedor.lib.util.CallbackTask;
import com.selnedor.lib.util.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppConfigServiceTest extends ContentServer {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = AppPrefs.getInstance(context);

    /**
     * Schedules the start-up tasks on the main looper and runs what is due in the next 20 seconds.
     * Work off the main thread is awaited separately with waitFor.
     */
    private void launch() {
        AppConfigService.scheduleTasks(context, new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
    }

    /**
     * Trimmed so that trailing whitespace in either file does not fail the comparison.
     */
    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8").trim();
    }

    @Test
    public void scheduleTasksStoresTheListsAndTheConfigOnceADay() throws Exception {
        // Reflection clears the static context, which an earlier test in the same run may have
        // set.
        Field appContext = AppConfigService.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null); // a new process: the application of this test
        // The count starts at 1 and is expected to be 2 afterwards, so each launch adds exactly
        // one.
        prefs.setLaunchCount(1);
        prefs.setFirstLaunchTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)); // past the ads delays
        launch();
        // Each download records its day under its own URL. Waiting for all four plus the stored
        // config keeps the assertions from running mid-download.
        final String[] urls = {AppExchangeConfig.getAppExchangeUrl(), ExitAppDialog.adUnitFor(context.getPackageName()),
                FullScreenAdsDialog.adUnitFor(context.getPackageName()), BannerManager.getAdsKey(context.getPackageName())};
        waitFor(() -> {
            for (String url : urls) if (prefs.getExchangeDownloadDay(url) == 0) return false;
            return PreferenceManager.getDefaultSharedPreferences(context).contains("appConfig"); // the config read
        });

        assertEquals(2, prefs.getLaunchCount());
        assertEquals(read(new File("stubs/content/TK/app_exchange.json")), read(new File(context.getFilesDir(), "app_exchange.json")));
        assertEquals("ca-app-pub-0000000000000000/2000000001", prefs.getBannerAdId());
        assertEquals("ca-app-pub-0000000000000000/2000000002", prefs.getInterstitialAdId());
        // The default is true, so false proves the value was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasNewVersion", true)); // the same version
        assertEquals(read(new File("stubs/content/TK/version.json")),
                PreferenceManager.getDefaultSharedPreferences(context).getString("appConfig", ""));

        // Snapshot of the server's requests. A second launch on the same day must add none.
        int asked = requests.size();
        launch(); // the same day: nothing is fetched again
        // Gives any stray background download time to reach the server before the count is
        // compared.
        Thread.sleep(500);
        assertEquals(asked, requests.size());
    }

    @Test
    public void useDaysCountOncePerDayAndGateTheAds() {
        // Two constructions on the same day count as a single use day.
        new AppConfigService(context);
        AppConfigService service = new AppConfigService(context);
        assertEquals(1, prefs.getUseDayCount());
        // A long-past date makes the next construction count a new day.
        prefs.setLastUseDate("20000101");
        new AppConfigService(context);
        assertEquals(2, prefs.getUseDayCount());

        // Each row gives use days, then expected exit ad, banner and interstitial/native (1
        // allowed). For example, 3 days allow only the exit ad and 11 allow everything.
        int[][] gates = {{2, 0, 0, 0}, {3, 1, 0, 0}, {6, 1, 1, 0}, {11, 1, 1, 1}};
        for (int[] gate : gates) {
            prefs.setUseDayCount(gate[0]);
            assertEquals(gate[1] == 1, service.canShowExitAd());
            assertEquals(gate[2] == 1, service.canShowBanner());
            assertEquals(gate[3] == 1, service.canShowInterstitial());
            assertEquals(gate[3] == 1, service.canShowNative());
        }
    }

    @Test
    public void appsExchangeKeepsActiveAppsNotInstalledElseTheAsset() throws Exception {
        // Resets the static flag, then waits until the installed-app list is built so filtering
        // sees it.
        InstalledAppCache.loading = false;
        new AppConfigService(context); // lists the installed apps
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return !InstalledAppCache.loading;
        });
        String url = AppExchangeConfig.exitPatternLock;
        try (FileOutputStream out = context.openFileOutput("exit_patternlock.json", Context.MODE_PRIVATE)) {
            out.write(("{\"AppExchange\":{\"values\":{"
                    + "\"a\":{\"name\":\"Notes\",\"packageName\":\"com.pro.app.notes\",\"status\":\"active\",\"category\":\"tool\"},"
                    + "\"b\":{\"name\":\"Me\",\"packageName\":\"" + context.getPackageName() + "\",\"status\":\"active\"},"
                    + "\"c\":{\"name\":\"Old\",\"packageName\":\"com.pro.app.old\",\"status\":\"inactive\"}}}}").getBytes("UTF-8"));
        }
        // Of three listed apps, this package and the inactive one are dropped, leaving only Notes.
        List<AppItem> apps = AppConfigService.getAppsExchange(context, url, null, "app_exchange_exit.json");
        assertEquals(1, apps.size());
        assertEquals("com.pro.app.notes", apps.get(0).getPackageName());
        // A null category matches any app. "tool" matches Notes and "game" matches nothing.
        assertEquals(1, AppConfigService.getAppsExchange(context, url, "tool", null).size());
        assertTrue(AppConfigService.getAppsExchange(context, url, "game", null).isEmpty());

        // With no downloaded file, the named asset is used instead.
        assertTrue(context.deleteFile("exit_patternlock.json"));
        apps = AppConfigService.getAppsExchange(context, url, null, "app_exchange_exit.json");
        assertEquals("com.pro.app.compass", apps.get(0).getPackageName());
    }

    @Test
    public void aTaskThatEndsWithNoResultSucceeds() throws Exception {
        // Thread-safe because the callbacks may run on another thread than the test.
        final List<String> calls = new CopyOnWriteArrayList<>();
        new CallbackTask<Void, Void, Object>(new TaskCallback<Void, Object>() {
            public void onResult(int id, Object result) { calls.add("result"); }
            public void onFailure(int tag, Throwable throwable) { calls.add("failure"); }
            public void onProgress(int tag, Void progress) { }
        }) {
            // A null result must reach onResult, not onFailure.
            protected Object doWork(Void... params) { return null; }
        }.start();
        waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return !calls.isEmpty();
        });
        // Exactly one call, and it is the result.
        assertEquals("[result]", calls.toString());
    }

    @Test
    public void theAssetsTheCodeNamesParse() {
        // The first category of the built-in list.
        assertEquals("tool", AppConfigService.getAppExchangeCategories(context, null).get(0).value);
        for (String asset : new String[]{"home_app_exchange.json", "app_exchange_exit.json", "app_exchange_fullscreen.json"}) {
            assertFalse(asset, AssetLoader.loadAppExchangeAssets(context, asset).isEmpty());
        }
        assertEquals(context.getPackageName(), AssetLoader.loadCurrentAppAsset(context, "telvero.json").get(0).getPackageName());
    }
}
