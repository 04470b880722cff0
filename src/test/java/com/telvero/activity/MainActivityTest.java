package com.telvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.selnedor.lib.banner.ContentServer;
import com.selnedor.lib.config.AppPrefs;
import com.selnedor.lib.ui.ToolsFragment;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.activity.appintro.PermissionCheckActivity;
import com.telvero.activity.wallpaper.WallpaperScreensTest;
import com.telvero.fragment.AppLockFragment;
import com.telvero.fragment.RecommendedWallpaperFragment;
import com.telvero.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Runs on the Robolectric runner, so activities, preferences and permissions are in-process
 * shadows that start fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ContentServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds MainActivity through create, start and resume, so the routing it does on start has
     * already run.
     */
    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Writes the same "MY_PREFS" flag the intro stores when it ends. commit() writes at once, so
     * the next MainActivity reads it. The overlay grant is set too, so only the listed permissions
     * decide what opens.
     */
    private void introSeenWith(String... permissions) {
        app.getSharedPreferences("MY_PREFS", 0).edit().putBoolean("AppIntro", false).commit();
        shadowOf(app).grantPermissions(permissions);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void firstStartOpensTheIntroThenTheMainScreenShowsItsFourTabsAndTheWelcomeAd() throws Exception {
        // No "AppIntro" flag is stored yet, so the first start forwards to the intro.
        assertEquals(AppIntroActivity.class.getName(), shadowOf(startMain()).getNextStartedActivity().getComponent().getClassName());

        introSeenWith(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // With this set, the start shows the welcome dialog whose grid is looked up below.
        AppPrefs.getInstance(app).setAdFullWelcome(1);
        MainActivity main = startMain();
        // With every permission granted, nothing else is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gridTop));
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        Class<?>[] tabs = {RecommendedWallpaperFragment.class, AppLockFragment.class, SettingsFragment.class, ToolsFragment.class};
        int[] buttons = {R.id.tab_wallpaper, R.id.tab_app_lock, R.id.tab_settings, R.id.tab_tools};
        // Walks from the last tab down, so each click moves the pager, which starts on item 0.
        for (int i = 3; i >= 0; i--) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i);
            assertEquals(tabs[i], tab.getClass());
        }
        View wallpapers = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView();
        ExpandableListView list = wallpapers.findViewById(R.id.expandListview);
        // Rows arrive asynchronously, so this polls before checking that the spinner is hidden.
        WallpaperScreensTest.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0); // no album stored yet
        assertEquals(View.GONE, wallpapers.findViewById(R.id.loading_wallpaper).getVisibility());
    }

    @Test
    public void missingCameraOpensThePermissionCheckAndBackOpensTheExitDialog() {
        // CAMERA is left out on purpose.
        introSeenWith(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        MainActivity main = startMain();
        assertEquals(PermissionCheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Back on the main screen opens the exit dialog rather than finishing.
        main.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_moreapp));
    }
}
