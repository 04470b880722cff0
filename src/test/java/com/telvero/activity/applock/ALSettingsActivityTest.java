package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.telvero.MyApplication;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.fragment.AppLockFragmentTest;
import com.telvero.utils.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ALSettingsActivityTest {

    private static ALSettingsActivity open() {
        return Robolectric.buildActivity(ALSettingsActivity.class).setup().get();
    }

    /**
     * setFilled is static and would carry over, so each test ends with ads unfilled.
     */
    @After
    public void noFill() {
        AdRequest.setFilled(false);
    }

    @Test
    public void firstStartTurnsAppLockOnAndOffNeedsThePatternThenOnStartsTheMonitor() {
        // The first start, with one launcher app, turns app lock on.
        MyApplication application = AppLockFragmentTest.firstStartWith("com.example.mail", "Mail");
        AppSettings settings = AppSettings.getInstance(application);
        ShadowApplication app = shadowOf(application);
        assertTrue(settings.isAppLockEnabled());
        ALSettingsActivity activity = open();
        // Turning it off needs the pattern: the click only opens the verify screen, and the
        // setting stays on until a result comes back.
        activity.lrEnableAppLock.performClick();
        Intent verify = app.getNextStartedActivity();
        assertEquals(TKSetAppLockPatternActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra(TKSetAppLockPatternActivity.unlockFragmentExtra, false));
        assertTrue(settings.isAppLockEnabled());

        // Only RESULT_OK turns it off. It clears both the setting and the application flag, stops
        // the service and ends with a LOCK_SERVICE_STOP broadcast.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, null);
        assertFalse(settings.isAppLockEnabled() || application.isAppLockEnabled());
        assertEquals(AppLockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        List<Intent> sent = app.getBroadcastIntents();
        assertEquals("LOCK_SERVICE_STOP", sent.get(sent.size() - 1).getAction());

        // Turning it back on needs no pattern.
        activity.lrEnableAppLock.performClick();
        assertTrue(settings.isAppLockEnabled());
        Intent start = app.getNextStartedService();
        // Resolved through the package manager, so the check holds however the service intent is
        // addressed.
        assertEquals(AppLockService.class.getName(),
                activity.getPackageManager().resolveService(start, 0).serviceInfo.name);
    }

    @Test
    public void rowsFlipTheirSettingsAndOpenThePatternScreenAndMenu() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        ALSettingsActivity activity = open();
        // Each row click flips its switch and its setting together; all three start off.
        activity.llSaveMode.performClick();
        activity.llAutoFarvoriteApp.performClick();
        activity.lrAlertSound.performClick();
        assertTrue(settings.isSaveModeAppLock() && activity.switchSaveMode.isChecked());
        assertTrue(settings.isAutoFavAppAppLock() && activity.switchAutoFarvoriteApp.isChecked());
        assertTrue(settings.isAlertSoundAppLock() && activity.switchAlertSound.isChecked());
        // The switch writes the setting by itself as well, not only through its row.
        activity.switchAlertSound.setChecked(false);
        assertFalse(settings.isAlertSoundAppLock());

        activity.lrSetApplockPassword.performClick();
        Intent setup = shadowOf(activity).getNextStartedActivity();
        assertTrue(setup.getBooleanExtra(TKSetAppLockPatternActivity.setupPasswordExtra, false));

        activity.findViewById(R.id.menu).performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void backShowsALoadedInterstitialThenCloses() {
        // With ads filled, the interstitial loads once the main looper runs.
        AdRequest.setFilled(true);
        ALSettingsActivity activity = open();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.adHelper.isInterstitialLoaded());

        // Back shows the loaded ad first; the activity finishes only after the posted work runs.
        activity.backButton.performClick();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
