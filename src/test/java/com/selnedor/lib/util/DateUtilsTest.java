package com.selnedor.lib.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void recentTimeIsJustNowAndAnotherDayShowsTheDate() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // One second back counts as just now.
        assertEquals("Just now", DateUtils.formatTimestamp(context, now - 1000));
        long twoDaysAgo = now - 2 * DateUtils.ONE_DAY_MS;
        // The expected text uses the same pattern and default locale, so this holds under any
        // locale. Two days back is never the same day.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(twoDaysAgo),
                DateUtils.formatTimestamp(context, twoDaysAgo));
    }
}
