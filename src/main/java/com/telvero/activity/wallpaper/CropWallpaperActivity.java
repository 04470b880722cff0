/*
 * Receives one wallpaper to crop and hosts CropWallpaperFragment in the container to show it. The
 * wallpaper arrives as a parcelable WallpaperItem or as a local image given as a Uri or a path
 * string, and any Uri is turned into a path. The result is kept in static fields, so other classes
 * can read it without a reference to the activity. The fields are cleared, then filled from the
 * intent, before the fragment is added.
 */
package com.telvero.activity.wallpaper;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnedor.lib.Logger;
import com.selnedor.lib.util.FileUtils;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class CropWallpaperActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance. onResume sets it true and onPause sets it false,
     * so it tells whether this activity is currently in the foreground.
     */
    public static boolean resumed;

    public static WallpaperItem wallpaperItem;
    public static String localPath;
    public Uri localUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_wallpaper);

        // The static fields outlive an instance, so they are reset on every create. Without this,
        // a previous launch's item could still be visible to readers.
        wallpaperItem = null;
        localPath = null;
        if (getIntent() != null) {

            if (getIntent().hasExtra("EXTRA_WALLPAPER")) {
                wallpaperItem = getIntent().getParcelableExtra("EXTRA_WALLPAPER");
                Logger.logErrorWithTag("CropWallpaperActivity", "EXTRA_WALLPAPER item=" + wallpaperItem.toString());
            } else if (getIntent().hasExtra("EXTRA_LOCAL_WALLPAPER")) {
                try {
                    // The same key may hold a Uri or a String path. If reading it as a Parcelable
                    // throws ClassCastException, the handler below reads the String form instead.
                    localUri = getIntent().getParcelableExtra("EXTRA_LOCAL_WALLPAPER");
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    if (getIntent() != null && getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER") != null) {
                        localPath = getIntent().getStringExtra("EXTRA_LOCAL_WALLPAPER");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                // Neither form gave a value, so the activity closes before any fragment is added.
                if (localUri == null && localPath == null) {
                    finish();
                    return;
                }

                if (localUri != null) {
                    // A Uri is converted to a file path, so the code after this point deals only
                    // with localPath.
                    localPath = FileUtils.getPathFromUri(localUri, this);
                }

                EventTracker.logEventWithLabel("ITEM_WALLPAPER", localPath, "ITEM_TYPE_LOCAL");
                Logger.logErrorWithTag("CropWallpaperActivity", "EXTRA_WALLPAPER item null. local_wallpaper=" + localPath);
            } else {
                finish();
            }
        }

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CropWallpaperFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

}
