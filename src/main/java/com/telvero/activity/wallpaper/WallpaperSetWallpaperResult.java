/*
 * Shows the screen that follows a completed wallpaper set. Both buttons open the app store
 * activity, and onCreate loads a smart-size banner into the ad layout.
 */
package com.telvero.activity.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.selnedor.lib.ads.appstore.AppStoreActivity;
import com.selnedor.lib.banner.admob.AdmobBanner;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class WallpaperSetWallpaperResult extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_set_wallpaper_result);

        // Both buttons build the same AppStoreActivity intent, so either one leads to the same
        // screen.
        findViewById(R.id.btnMoreApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppStoreActivity.createIntent(WallpaperSetWallpaperResult.this));
            }
        });

        findViewById(R.id.btnIconApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppStoreActivity.createIntent(WallpaperSetWallpaperResult.this));
            }
        });

        // Only a banner is set up here; unlike the preview screen, no interstitial is loaded.
        adManager = new AdmobBanner(this);
        adManager.setLayoutId(R.id.adsRelativeLayout);
        adManager.setAdSize(AdSize.SMART_BANNER);
        adManager.init(this);
    }

    AdmobBanner adManager;
}
