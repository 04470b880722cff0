package com.telvero.activity.applock;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;

import com.telvero.MyApplication;
import com.telvero.activity.applock.service.AppLockService;
import com.telvero.fragment.AppLockFragmentTest;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.telvero.activity.applock.TKSetAppLockPatternActivityTest.L_SHAPE;
import static com.telvero.activity.applock.TKSetAppLockPatternActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TKUnlockAppLockPatternActivityTest {

    /**
     * Stores the pattern, then opens the lock screen for the package named in "lock_package_name".
     */
    private static TKUnlockAppLockPatternActivity lockScreenFor(String packageName) {
        MyApplication app = AppLockFragmentTest.firstStartWith(packageName, "Mail");
        AppSettings.getInstance(app).setAppLockPattern(L_SHAPE);
        Intent intent = new Intent(app, TKUnlockAppLockPatternActivity.class).putExtra("lock_package_name", packageName);
        return Robolectric.buildActivity(TKUnlockAppLockPatternActivity.class, intent).setup().get();
    }

    @Test
    public void rightPatternUnlocksTheSession() {
        // sessionUnlocked is static and outlives tests, so it is reset to prove this unlock sets
        // it.
        AppLockService.sessionUnlocked = false;
        TKUnlockAppLockPatternActivity activity = lockScreenFor("com.example.mail");
        // Starts the counter at 3, so its reset to 0 shows the right pattern clears it.
        AppSettings.getInstance(activity).setRetryAppLockCounter(3);
        // The app's label is on its own line after the prefix text.
        assertTrue(activity.tvAppName.getText().toString().endsWith("\nMail"));
        assertEquals(View.VISIBLE, activity.passNode3.getVisibility());
        assertEquals(View.GONE, activity.passNode4.getVisibility());
        assertTrue(activity.layoutBackground.getBackground() instanceof BitmapDrawable);

        // The drawing is checked when the finger lifts; no button press is needed here.
        draw(activity.patternView, 0, 1, 2, 5);

        assertTrue(AppLockService.sessionUnlocked);
        assertEquals(0, AppSettings.getInstance(activity).getRetryAppLockCounter());
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // LASTTIME goes out just before "finish", and both are the last two broadcasts.
        assertEquals("LOCK_SERVICE_LASTTIME", sent.get(sent.size() - 2).getAction());
        assertEquals("finish", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void rightPatternUnlocksAnAppThatIsNotFound() {
        // The package is not installed, yet the screen must still open and accept the pattern.
        AppLockService.sessionUnlocked = false;
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setAppLockPattern(L_SHAPE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TKUnlockAppLockPatternActivity.class).putExtra("lock_package_name", "com.example.gone");
        TKUnlockAppLockPatternActivity activity = Robolectric.buildActivity(TKUnlockAppLockPatternActivity.class, intent).setup().get();

        draw(activity.patternView, 0, 1, 2, 5);

        assertTrue(AppLockService.sessionUnlocked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPatternsAreCountedAndPastFiveSoundTheAlert() {
        TKUnlockAppLockPatternActivity activity = lockScreenFor("com.example.mail");
        AppSettings.getInstance(activity).setAlertSoundAppLock(true);
        // Registers the alarm URI with the shadow player, so it can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every player that is created; an empty list means no alert played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Five wrong drawings are counted and animated, but stay silent.
        for (int i = 0; i < 5; i++) {
            draw(activity.patternView, 0, 1, 2);
        }
        assertEquals(5, AppSettings.getInstance(activity).getRetryAppLockCounter());
        assertEquals(activity.failAnimation, activity.passNode.getAnimation());
        assertTrue(players.isEmpty());

        // The sixth wrong drawing, past five, starts the alarm, and the screen stays open.
        draw(activity.patternView, 0, 1, 2);
        assertEquals(6, AppSettings.getInstance(activity).getRetryAppLockCounter());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertFalse(activity.isFinishing());
    }
}
