package com.telvero.activity.appintro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.intro.slides.PermissionSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void permissionSlideHoldsUntilGrantedAndTheLastSlideStoresIntroSeen() {
        // The overlay grant is set up front, so only the runtime permissions can hold the slides.
        ShadowSettings.setCanDrawOverlays(true);
        AppIntroActivity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // The root holds the slide container as child 0 and the next button as child 1.
        LinearLayout root = (LinearLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Two clicks reach the permission slide, which stays put without CAMERA and asks for it
        // first.
        root.getChildAt(1).performClick();
        root.getChildAt(1).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(root.getChildAt(0).getId()) instanceof PermissionSlide);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // Capped at five clicks, so a slide that never advances fails the assertion instead of
        // looping.
        for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
            root.getChildAt(1).performClick();
        }
        assertTrue(activity.isFinishing());
        // The default is true, so a missing key fails this check.
        assertFalse(activity.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getBoolean("AppIntro", true));
    }
}
