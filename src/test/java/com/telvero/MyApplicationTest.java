package com.telvero;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.activity.applock.service.AppLockList;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    @Config(qualifiers = "fr")
    public void firstStartFillsAppLockListAndPicksLanguage() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // A mail app with a MAIN/LAUNCHER filter, so the lock list has a launchable app to
        // include.
        packages.addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(mail, launcher);
        // Clearing the default preferences and the started flag makes the onCreate below act as a
        // first start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        MyApplication.appInstanceStarted = false;

        // Robolectric has already run onCreate once, so it is called again here after the reset.
        app.onCreate();

        AppLockList appLock = new AppLockList(app);
        appLock.load();
        assertTrue(appLock.getApps().stream().anyMatch(item -> item.getPackageName().equals("com.example.mail")));
        assertTrue(app.isAppLockEnabled());
        assertFalse(app.isUnlocked());
        // First-start defaults: lock on, locked, and a leave time of 30s.
        assertEquals("30s", app.getLeaveTime());
        assertEquals("fr", AppSettings.getInstance(app).getSelectedLanguage(null));
        assertTrue(new File(app.getFilesDir(), "pattern/picture_add_center.png").exists());
    }

    @Test
    public void laterStartAppliesStoredLanguageAndInitialisesImageLoader() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric ran onCreate before this, so the call below is a later start and must apply
        // the stored language.
        AppSettings.getInstance(app).setSelectedLanguage("de");
        // Destroyed first so the assertion shows that onCreate itself initialises the loader.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();

        app.onCreate();

        // The language must reach both the default locale and the resources' configuration.
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(app.getFilesDir(), "pattern/picture_add_center.png").exists());
    }
}
