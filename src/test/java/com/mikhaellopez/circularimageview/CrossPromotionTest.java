package com.mikhaellopez.circularimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.banner.TestDevice;
import com.selnedor.lib.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the adapter's items rather than the cells on screen, so it holds before layout.
     */
    private int gridCount(Dialog dialog, int id) {
        return ((GridView) dialog.findViewById(id)).getAdapter().getCount();
    }

    /**
     * Both down and up are sent, as a real key press does, since the dialog may act on either.
     */
    private void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void exitDialogSuggestsAppsNotInstalledAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This package is installed, so the dialog must leave it out: three apps are listed and
        // two are shown.
        TestDevice.install(app, "com.pro.installed");
        TestDevice.exchange(app, "exit_patternlock.json", "com.pro.notes active 1", "com.pro.installed active 1", "com.pro.chess active 1");
        ExitAppDialog.show(activity, "Leaving?", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Leaving?", ((TextView) dialog.findViewById(R.id.ExitTitle)).getText());
        assertEquals(2, gridCount(dialog, R.id.grid));

        pressBack(dialog);
        // Waits the full two seconds, so the next press counts as a first press again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pressBack(dialog);
        // One press within the window only arms the exit.
        assertFalse(activity.isFinishing());
        pressBack(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideEnglishAndVietnameseOnlyThisAppStaysSuggested() {
        ExitAppDialog.context = app;
        List<AppItem> apps = new ArrayList<>();
        // This app's package is one of five names. Outside English and Vietnamese, filtering keeps
        // only it.
        for (String name : new String[]{"a", "b", app.getPackageName(), "c", "d"}) {
            apps.add(new AppItem());
            apps.get(apps.size() - 1).setPackageName(name);
        }
        ExitAppDialog.language = "fr";
        ExitAppDialog.filterByLanguage(apps);
        // Restored before the assertions, so a failing assertion does not leave French for later
        // tests.
        ExitAppDialog.language = "en";
        assertEquals(1, apps.size());
        assertEquals(app.getPackageName(), apps.get(0).getPackageName());
    }

    @Test
    public void fullScreenAdsShowTheExchangeApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new FullScreenAdsDialog().show(activity, "Welcome");
        assertEquals(1, gridCount(ShadowDialog.getLatestDialog(), R.id.gridTop)); // the asset's app
    }

    @Test
    public void freeAppsScreenIsReachedFromThePopupMenuListsTheExchangeAndRateOpensThisAppsPage() {
        Activity menuActivity = Robolectric.buildActivity(Activity.class).setup().get();
        com.telvero.utils.AppUtils.showPopupMenu(menuActivity, new View(menuActivity));
        // Menu item IDs are the string resource IDs.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.string.free_apps, 0);
        // Robolectric only records started activities, so the free apps screen is built separately
        // next.
        assertEquals(FreeApp_Activity.class.getName(), shadowOf(menuActivity).getNextStartedActivity().getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(FreeApp_Activity.class).setup().get();
        assertEquals(1, ((GridView) activity.findViewById(R.id.gridViewAppExchangeCollection)).getAdapter().getCount());
        activity.findViewById(R.id.nav_freeapp_rate_r).performClick();
        // Rate opens a store link ending with this package's id.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void iconAdShowsAnExchangeAppAndATapOpensItsPage() throws Exception {
        TestDevice.exchange(app, "app_exchange.json", "com.pro.notes active 1");
        ImageView icon = new ImageView(app);
        new IconAdService().showIconAd(app, new Handler(), icon);
        // AQuery tags the view with the URL it loads, so this needs no finished download.
        assertEquals("http://apps.example/com.pro.notes.png", icon.getTag(AQuery.TAG_URL));
        icon.performClick();
        assertEquals("market://details?id=com.pro.notes", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
