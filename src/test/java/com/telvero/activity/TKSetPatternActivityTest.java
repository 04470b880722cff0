package com.telvero.activity;

import android.view.MotionEvent;
import android.view.View;

import com.telvero.internal.widget.LockPatternView;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TKSetPatternActivityTest {

    /** Draws through the cells given as column * 3 + row, the way PointEncoder stores them. */
    public static void draw(View view, int... cells) {
        float size = view.getWidth() / 3f, x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = size * (cells[i] / 3) + size / 2;
            y = size * (cells[i] % 3) + size / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void patternDrawnTwiceBecomesTheLockScreenPattern() {
        TKSetPatternActivity activity = Robolectric.buildActivity(TKSetPatternActivity.class).setup().get();
        LockPatternView pattern = activity.patternView;

        draw(pattern, 0, 4, 8);
        activity.okBtn.performClick();
        draw(pattern, 0, 4, 5); // not the same: back to the first drawing
        assertEquals(activity.getString(R.string.pattern_not_match), activity.errorMessage.getText().toString());
        assertFalse(activity.okBtn.isEnabled());

        draw(pattern, 0, 4, 8);
        activity.okBtn.performClick();
        draw(pattern, 0, 4, 8);
        activity.okBtn.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(new String(new byte[]{0, 4, 8}), AppSettings.getInstance(activity).getLockKeyPattern());
        assertTrue(AppSettings.getInstance(activity).isUsePatternLock());
    }
}
