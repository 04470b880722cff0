/*
 * Activity that fills a grid with promoted apps. It loads the remote exchange list, falls back to
 * the bundled home_app_exchange.json, sorts the result with AppItem.ExchangeItemComparator and
 * hands it to the adapter. Two menu buttons both call AppUtils.openMarket with this app's own
 * package name.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.ui.AppGridAdapter;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.AssetLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FreeApp_Activity extends Activity {

    /**
     * This AppGridAdapter is imported from another package, not the one beside this class.
     */
    AppGridAdapter adapter;
    /**
     * Static, so the last loaded list outlives this activity; loadApps replaces the reference
     * rather than editing the list.
     */
    private static List<AppItem> apps = new LinkedList<>();
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_1_);
        context = this;
        // The adapter must exist before loadApps, which calls setItems on it; in the reverse order
        // the call would throw inside loadApps and only be reported.
        adapter = new AppGridAdapter(context, apps);
        loadApps();
        GridView grid = (GridView) findViewById(R.id.gridViewAppExchangeCollection);
        grid.setAdapter(adapter);

        // Menu
        findViewById(R.id.nav_freeapp_rate_l).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openMarket(getApplicationContext(), FreeApp_Activity.this.getPackageName());
            }
        });

        findViewById(R.id.nav_freeapp_rate_r).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openMarket(getApplicationContext(), FreeApp_Activity.this.getPackageName());
            }
        });

    }


    public void loadApps() {
        apps = AppConfigService.getAppsExchange(context, AppExchangeConfig.getAppExchangeUrl(), null, null);
        try {
            if (apps == null || apps.size() == 0) {
                apps = AssetLoader.loadAppExchangeAssets(context, "home_app_exchange.json");
            }
            // If both sources are empty, this is reported as an exception and the grid stays
            // empty; any exception from loading or sorting is reported the same way.
            if (apps == null || apps.size() <= 0) {
                Logger.reportException(new Exception("load app exchange tool failed because applist null or empty"));
            } else {
                Collections.sort(apps, new AppItem.ExchangeItemComparator());
                adapter.setItems(apps);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }


    @Override
    public void onBackPressed() {
        // If the default back handling throws, the activity is finished directly instead.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }
}
