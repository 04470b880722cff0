package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telvero.internal.widget.LockPatternView;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TKSetAppLockPatternActivityTest {

    static final String L_SHAPE = "\u0000\u0001\u0002\u0005";

    /** Draws the cells (column * 3 + row, as PointEncoder numbers them) with the finger on the laid-out view. */
    static void draw(LockPatternView view, int... cells) {
        float size = view.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] / 3 + 0.5f) * size;
            y = (cells[i] % 3 + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TKSetAppLockPatternActivity start(String extra) {
        Intent intent = TKSetAppLockPatternActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra(extra, true);
        return Robolectric.buildActivity(TKSetAppLockPatternActivity.class, intent).setup().get();
    }

    @Test
    public void settingAPatternStoresItOnlyWhenBothDrawingsMatch() {
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.setupPasswordExtra);
        draw(activity.patternView, 0, 1, 2, 5);
        activity.okBtn.performClick();
        draw(activity.patternView, 0, 1, 2);
        assertEquals(activity.getString(R.string.pattern_not_match), activity.errorMessage.getText().toString());
        assertFalse(activity.okBtn.isEnabled());
        assertNull(AppSettings.getInstance(activity).getAppLockPattern());

        ShadowLooper.idleMainLooper();
        draw(activity.patternView, 0, 1, 2, 5);
        activity.okBtn.performClick();
        draw(activity.patternView, 0, 1, 2, 5);
        activity.okBtn.performClick();
        assertEquals(L_SHAPE, AppSettings.getInstance(activity).getAppLockPattern());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unlockOnlyModeNeedsTheSavedPattern() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setAppLockPattern(L_SHAPE);
        TKSetAppLockPatternActivity activity = start(TKSetAppLockPatternActivity.unlockFragmentExtra);
        draw(activity.patternView, 0, 1, 2);
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper();
        draw(activity.patternView, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
