package com.telvero.fragment;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telvero.MyApplication;
import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.AppLockAdapter;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.TKUnlockAppLockPatternActivity;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.activity.applock.service.AppLockList;
import com.telvero.activity.applock.service.AppLockServiceTest;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockFragmentTest {

    /** Installs a launcher app and runs the app's first start, which puts it in the app-lock list. */
    public static MyApplication firstStartWith(String packageName, String label) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        MyApplication.appInstanceStarted = false;
        app.onCreate();
        return app;
    }

    public static void setUsageAccess(Context context, int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    private static View showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLockFragment fragment = new AppLockFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    private static void waitForTasks() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void lockedAppInFrontGetsTheUnlockScreen() throws Exception {
        MyApplication app = firstStartWith("com.example.mail", "Mail");
        View tab = showTab();
        waitForTasks();
        ListView list = tab.findViewById(R.id.lv_apps);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // online, the banner's load fails: its empty slot takes no room
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        View row = list.getAdapter().getView(0, null, list); // the apps are listed by label, this app ("Lock Screen") among them
        for (int i = 1; !"Mail".equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString()); i++) {
            row = list.getAdapter().getView(i, null, list);
        }

        row.performClick();
        waitForTasks();
        AppLockList stored = new AppLockList(app);
        stored.load();
        for (AppLockItem item : stored.getApps()) {
            assertEquals(item.getPackageName().equals("com.example.mail"), item.isLocked());
        }

        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        Intent unlock = AppLockServiceTest.bringToFront(app, "com.example.mail");
        assertEquals(TKUnlockAppLockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("com.example.mail", unlock.getStringExtra("lock_package_name"));
    }

    @Test
    public void uninstalledAppLeavesTheListOnTheUiThread() {
        MyApplication app = firstStartWith("com.example.mail", "Mail");
        shadowOf(app.getPackageManager()).removePackage("com.example.mail");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the background load is done before the list is shown
        AppLockAdapter adapter = new AppLockAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertTrue(lists(adapter, "com.example.mail"));
        ShadowLooper.idleMainLooper();
        assertFalse(lists(adapter, "com.example.mail"));
    }

    private static boolean lists(AppLockAdapter adapter, String packageName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getAppAt(i).getPackageName().equals(packageName))
                return true;
        }
        return false;
    }

    @Test
    public void settingsButtonNeedsAPatternAndTheGuideFollowsIt() {
        Context app = RuntimeEnvironment.getApplication();
        View tab = showTab();
        assertEquals(app.getString(R.string.applock_guide_set_pattern), ((TextView) tab.findViewById(R.id.tvGuideAppLock)).getText().toString());
        tab.findViewById(R.id.imbSettingAppLock).performClick();
        assertEquals(app.getString(R.string.applock_guide_set_pattern), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((android.app.Application) app).getNextStartedActivity());

        AppSettings.getInstance(app).setAppLockPattern("\u0000\u0001\u0002");
        tab = showTab();
        assertEquals(app.getString(R.string.applock_guide_unlock), ((TextView) tab.findViewById(R.id.tvGuideAppLock)).getText().toString());
        assertEquals(app.getString(R.string.set_gesture_pattern), ((Button) tab.findViewById(R.id.btnnUnlockAppLock)).getText().toString());
        tab.findViewById(R.id.imbSettingAppLock).performClick();
        assertEquals(ALSettingsActivity.class.getName(), shadowOf((android.app.Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternButtonAsksForUsageAccessFirst() {
        Context app = RuntimeEnvironment.getApplication();
        setUsageAccess(app, AppOpsManager.MODE_IGNORED);
        Button patternButton = showTab().findViewById(R.id.btnnUnlockAppLock);
        patternButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf((android.app.Application) app).getNextStartedActivity().getAction());

        setUsageAccess(app, AppOpsManager.MODE_ALLOWED);
        patternButton.performClick();
        Intent setup = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(TKSetAppLockPatternActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra(TKSetAppLockPatternActivity.setupPasswordExtra, false));
    }
}
