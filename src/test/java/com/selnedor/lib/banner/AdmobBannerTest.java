package com.selnedor.lib.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.selnedor.lib.config.AppPrefs;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerTest extends ContentServer {
    /**
     * JUnit makes a new instance per test method, so each test gets its own activity and layout.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RelativeLayout layout = new RelativeLayout(activity);

    private AdmobBanner showScreen() {
        layout.setId(R.id.adsRelativeLayout);
        activity.setContentView(layout);
        AdmobBanner banner = new AdmobBanner(activity);
        banner.setLayoutId(R.id.adsRelativeLayout);
        banner.init(activity);
        banner.loadInterstitial(0);
        // Runs all main-looper work due in the next 21 seconds, so the ads have loaded or failed
        // before the test checks.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        return banner;
    }

    @Test
    public void failedBannerShowsTheHouseBannerWhoseTapOpensTheStore() throws Exception {
        // the banner list as downloaded, its icon on the content stand-in
        try (FileOutputStream out = activity.openFileOutput("banner_apps.json", Context.MODE_PRIVATE)) {
            // The icon URL is built from the content.base property, so fetching it shows up in
            // requests.
            out.write(("{\"AppExchange\":{\"values\":{\"a\":{\"name\":\"Notes\",\"packageName\":\"com.pro.app.notes\",\"status\":\"active\","
                    + "\"iconUrl\":\"" + System.getProperty("content.base") + "TK/ico/notes.png\"}}}}").getBytes("UTF-8"));
        }
        // downloaded today, so the app start's own download of it is skipped
        AppPrefs.getInstance(activity).setExchangeDownloadDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), BannerManager.getAdsKey(activity.getPackageName()));
        AdmobBanner banner = showScreen();
        // Ads are unfilled unless a test sets otherwise, so the interstitial fails too.
        assertFalse(banner.isInterstitialLoaded());

        // The house banner is the layout's second child.
        RecyclerView houseBanner = (RecyclerView) layout.getChildAt(1);
        assertEquals(1, houseBanner.getAdapter().getItemCount());
        houseBanner.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://details?id=com.pro.app.notes", shadowOf(activity).getNextStartedActivity().getDataString());
        // The icon loads in the background, so the test waits for its request instead of checking
        // at once.
        waitFor(() -> requests.contains("/TK/ico/notes.png")); // fetched by AQuery
    }

    @Test
    public void theAdMobBannerIsTriedAgainInTheLayoutOfTheHouseBanner() {
        showScreen(); // the AdMob banner failed: the house banner shows
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS); // the house banner goes, AdMob is tried again
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, layout.getChildCount());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS); // failed again: the house banner once more
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void loadedAdsAreShown() {
        // This setting is static, so finally resets it and later tests see unfilled ads again.
        AdRequest.setFilled(true);
        try {
            AdmobBanner banner = showScreen();
            assertEquals("ca-app-pub-0000000000000000/1000000001", AppPrefs.getInstance(activity).getBannerAdId()); // telvero.json
            assertEquals(1, layout.getChildCount()); // the AdView, no house banner
            assertTrue(banner.isInterstitialLoaded());
            assertTrue(banner.showInterstitial());
        } finally {
            AdRequest.setFilled(false);
        }
    }
}
