package com.telvero.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mikhaellopez.circularimageview.ExitAppDialog;
import com.mikhaellopez.circularimageview.FullScreenAdsDialog;
import com.selnedor.lib.config.AppPrefs;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.activity.appintro.PermissionCheckActivity;
import com.telvero.adapter.MainPagerAdapter;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The launcher screen: the wallpaper, app-lock, settings and tools tabs of MainPagerAdapter.
 */
public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        // With four tabs, a limit of 3 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        int[] tabs = {R.id.tab_wallpaper, R.id.tab_app_lock, R.id.tab_settings, R.id.tab_tools};
        for (int i = 0; i < tabs.length; i++) {
            // Tab i selects page i, so this order must match MainPagerAdapter's pages.
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }

        // Only one of these runs per onCreate. The intro shows while its flag is unset (true by
        // default), then the permission check, then the welcome ad.
        if (getSharedPreferences("MY_PREFS", MODE_PRIVATE).getBoolean("AppIntro", true)) {
            startActivity(new Intent(this, AppIntroActivity.class));
        } else if (!hasIntroPermissions()) {
            startActivity(new Intent(this, PermissionCheckActivity.class));
        } else if (AppPrefs.getInstance(this).getAdFullWelcome() > 0) {
            new FullScreenAdsDialog().show(this, getString(R.string.app_name));
        }
    }

    // The permissions that the intro's slides ask for
    private boolean hasIntroPermissions() {
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // The version test must come first: canWrite and canDrawOverlays exist only from API 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Settings.System.canWrite(this) && Settings.canDrawOverlays(this));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly. The exit dialog decides.
        ExitAppDialog.show(this, getString(R.string.exit_title), getString(R.string.confirm_exit_app));
    }
}
