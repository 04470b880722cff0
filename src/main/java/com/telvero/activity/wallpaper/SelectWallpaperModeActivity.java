/*
 * Lets the user choose a fixed or a scrolling wallpaper for an image received in the launch
 * intent. It then forwards the same image to CropWallpaperActivity or WallpaperPreviewActivity,
 * with a boolean WALLPAPER_MODE extra that is false for fixed and true for scroll. The image is
 * held in one of three fields: a WallpaperItem, a Uri or a path string. Each click handler
 * re-sends the first non-null one, in that order, under the key it came in on. A banner is shown
 * only on Wi-Fi, and an interstitial is preloaded for display when the user goes back.
 */
package com.telvero.activity.wallpaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class SelectWallpaperModeActivity extends AppCompatActivity {
    private static final String TAG = SelectWallpaperModeActivity.class.getSimpleName();


    public WallpaperItem wallpaperItem;
    public Uri localUri;
    public String localPath;

    AdmobBanner adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_wallpaper_mode);

        AppUtils.checkStoragePermissions(this);

        findViewById(R.id.imbBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it gets the same exit-ad handling
                // as the system back key.
                onBackPressed();
            }
        });

        if (getIntent() != null) {

            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                Logger.logErrorWithTag(TAG, "EXTRA_WALLPAPER item=" + wallpaperItem.toString());
            } else if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                try {
                    // WallpaperLocalActivity sends a picked image's Uri under this key. A String
                    // path is also accepted through the ClassCastException fallback.
                    localUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                    // With a null Uri and no path, neither click handler would have an image to
                    // forward, so the screen closes.
                    if (localUri == null) {
                        finish();
                        return;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                        localPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                Logger.logErrorWithTag(TAG, "EXTRA_WALLPAPER item null. local_wallpaper=" + localPath);
            } else {
                finish();
            }
        }

        findViewById(R.id.llWpFixed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is sent on unchanged. It is not copied or converted here.
                Intent intent = new Intent(SelectWallpaperModeActivity.this, CropWallpaperActivity.class);

                // Wallpaper mode
                intent.putExtra("WALLPAPER_MODE", false);

                // Order of precedence: catalog item, then Uri, then path. EXTRA_LOCAL_WALLPAPER
                // carries either a Uri or a String, and CropWallpaperActivity tells the two apart
                // when it reads it.
                if (wallpaperItem != null) {
                    intent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localUri != null) {

                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localUri);
                } else if (localPath != null) {
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localPath);
                }
                startActivity(intent);

                EventTracker.logEventWithParams("CUSTOM_EVENT_CROP_MODE", new String[] {"CROP MODE", "FIXED"});
            }
        });

        findViewById(R.id.llWpScroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWallpaperModeActivity.this, WallpaperPreviewActivity.class);
                // Wallpaper mode
                intent.putExtra("WALLPAPER_MODE", true);
                // Same precedence and keys as the fixed handler, so both targets receive the image
                // in an identical form.
                if (wallpaperItem != null) {
                    intent.putExtra("EXTRA_WALLPAPER", wallpaperItem);
                } else if (localUri != null) {

                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localUri);
                } else if (localPath != null) {
                    intent.putExtra("EXTRA_LOCAL_WALLPAPER", localPath);
                }

                EventTracker.logEventWithParams("CUSTOM_EVENT_CROP_MODE", new String[] {"CROP MODE", "SCROLL"});
                startActivity(intent);
            }
        });

        // The banner is attached to adsRelativeLayout. The interstitial is preloaded only when the
        // app config allows exit ads, so onBackPressed can show it without waiting.
        adManager = new AdmobBanner(SelectWallpaperModeActivity.this);
        adManager.setLayoutId(R.id.adsRelativeLayout);
        adManager.init(this);
        if (new AppConfigService(this).canShowExitAd()) {
            adManager.loadInterstitial(0);
        }

        // The banner is visible only on Wi-Fi. Otherwise it is hidden, though the interstitial may
        // still have been requested above.
        if (AppUtils.isWifiConnected(this, true)) {
            adManager.setBannerVisible(true);
        } else {
            adManager.setBannerVisible(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only if it has loaded and exit ads are still allowed. finish runs in
        // both cases, so the screen closes whether or not an ad appears.
        if (adManager != null && adManager.isInterstitialLoaded() && new AppConfigService(this).canShowExitAd()) {
            adManager.showInterstitial();
        }
        finish();
    }

}
