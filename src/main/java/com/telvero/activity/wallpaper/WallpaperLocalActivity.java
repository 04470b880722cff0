/*
 * Lists the locally saved wallpapers kept in WallpaperPrefs as a one-group expandable list. The
 * user can delete a wallpaper or fill a blank slot from the system image picker, and a picked
 * image goes on to SelectWallpaperModeActivity. A deletion broadcasts ACTION_CHANGE_WALLPAPER
 * through LocalBroadcastManager. ReloadReceiver is registered in onCreate and unregistered in
 * onDestroy, and it reacts by re-reading the prefs and rebuilding the list, so any sender of that
 * action refreshes this screen. The exit interstitial is preloaded in onCreate, reloaded in
 * onResume when absent, and shown from the toolbar or on back.
 */
package com.telvero.activity.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdListener;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.telvero.adapter.WallpaperListAdapter;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppUtils;
import com.telvero.utils.WallpaperPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class WallpaperLocalActivity extends AppCompatActivity {
    Context context;

    /**
     * Created along with the activity. It uses storage and adapter, which onCreate assigns before
     * registering it.
     */
    ReloadReceiver receiver = new ReloadReceiver();
    WallpaperListAdapter adapter;
    WallpaperPrefs storage;
    public static Intent createIntent(Context context) {
        return new Intent(context, WallpaperLocalActivity.class);
    }

    AdmobBanner adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_local_wallpaper);

        storage = new WallpaperPrefs(this);
        context = this;
        AppUtils.checkStoragePermissions(this);
        adapter = new WallpaperListAdapter(context);

        adapter.setListener(new WallpaperListAdapter.OnWallpaperActionListener() {
            @Override
            public void onItemSelected(WallpaperItem item) {
                storage.removeSelectedWallpaper(item.savedPath);
            }

            @Override
            public void onItemDeleted(WallpaperItem item) {
                // The broadcast is sent last, after both prefs removals and the file delete, so
                // the reload reads prefs that already reflect the deletion.
                storage.removeSelectedWallpaper(item.savedPath);
                storage.removeValue(item.url);
                File file = new File(item.savedPath.replace("file://", ""));
                // If the file is already gone, only the prefs entries are removed.
                if (file.exists()) {
                    file.delete();
                }

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CHANGE_WALLPAPER"));
            }

            @Override
            public void onSelectBlankSlot() {
                // Opens the system content picker limited to images. The result returns to
                // onActivityResult under request code 22.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, 22);
            }
        });

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        List<WallpaperItem> items = storage.getWallpaperItems();
        adapter.setGroups(buildGroups(items));

        // Group 0 always exists, because buildGroups returns exactly one group even for an empty
        // list. The list therefore opens expanded.
        listView.expandGroup(0);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("ACTION_CHANGE_WALLPAPER"));


        adManager = new AdmobBanner(WallpaperLocalActivity.this);
        adManager.setLayoutId(R.id.adsRelativeLayout);
        adManager.init(this);
        if (new AppConfigService(context).canShowExitAd()) {
            adManager.loadInterstitial(0);
        }

        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is shown, finish is deferred to onAdClosed, so the activity stays
                // behind the ad until it is dismissed. Otherwise the activity closes at once.
                if (adManager != null && adManager.isInterstitialLoaded() && new AppConfigService(context).canShowExitAd()) {
                    adManager.showInterstitial();
                    adManager.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                } else {
                    finish();
                }
            }
        });

        if (AppUtils.isWifiConnected(context, true)) {
            adManager.setBannerVisible(true);
        } else {
            adManager.setBannerVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22 matches the picker request, and a cancelled pick does nothing. data.getData() is the
        // chosen image's Uri, sent as a Parcelable under the key SelectWallpaperModeActivity reads
        // first as a Uri.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            Intent intent = new Intent(WallpaperLocalActivity.this, SelectWallpaperModeActivity.class);
            intent.putExtra("EXTRA_LOCAL_WALLPAPER", data.getData());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    // Puts all wallpapers into a single group for the expandable list
    private List<WallpaperList> buildGroups(List<WallpaperItem> wallpapers) {
        // Always returns exactly one group holding every wallpaper in input order. For example,
        // three items give one WallpaperList with three entries, and an empty input gives one
        // empty group.
        List<WallpaperList> groups = new ArrayList<WallpaperList>();

        Iterator<WallpaperItem> iterator = wallpapers.iterator();

        List<WallpaperItem> group = new ArrayList<WallpaperItem>();

        while (iterator.hasNext()) {
            group.add(iterator.next());
        }
        WallpaperList wallpaperList = new WallpaperList();
        wallpaperList.wallpapers = group;
        groups.add(wallpaperList);

        return groups;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new interstitial whenever none is loaded, so a later toolbar tap or back
        // press can find one ready.
        if (!adManager.isInterstitialLoaded()) {
            adManager.reloadInterstitial();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first and finishes the activity. The interstitial is then shown
        // if it is loaded and allowed.
        if (adManager != null && adManager.isInterstitialLoaded() && new AppConfigService(context).canShowExitAd()) {
            adManager.showInterstitial();
        }
    }

    private class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the adapter is updated on the
            // UI thread. All items are re-read and the groups replaced wholesale rather than one
            // entry being patched.
            List<WallpaperItem> items = storage.getWallpaperItems();
            adapter.setGroups(buildGroups(items));
        }
    }
}
