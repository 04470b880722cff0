/*
 * A fragment that shows a grid of promoted apps the user has not installed. onCreateView makes an
 * AppGridAdapter over the static activeApps list and fills that list with loadApps before
 * attaching the adapter to the grid. loadApps fetches the exchange list from AppConfigService,
 * falls back to a bundled JSON asset, keeps "active" apps missing from InstalledAppCache, sorts
 * them and refreshes the adapter. Both lists are static, so every instance shares them, and
 * loading runs only while activeApps is empty.
 */
package com.selnedor.lib.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AssetLoader;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ToolsFragment extends Fragment {
    private LayoutInflater inflater;
    AppGridAdapter adapter;
    Context context;
    /**
     * Static lists live for the whole process and are shared by all fragment instances.
     */
    private static List<AppItem> apps = new LinkedList<>();
    private static List<AppItem> activeApps = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // context must be set before the adapter and loadApps, because both use it.
        context = this.getContext();
        this.inflater = inflater;
        View view = this.inflater.inflate(R.layout.fragment_tools,
                container, false);
        adapter = new AppGridAdapter(context, activeApps);
        // Fills activeApps, which the adapter already references, so the grid shows the result
        // once it is attached.
        loadApps();
        GridView grid = (GridView) view.findViewById(R.id.gridViewTools);
        grid.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void loadApps() {
        // Loads only when nothing has been collected yet. If no app qualified last time, the next
        // view creation tries again.
        if (activeApps.size()<=0) {
            activeApps.clear();
            apps = AppConfigService.getAppsExchange(context, AppExchangeConfig.getAppExchangeUrl(), null, null);
            try {
                // A null or empty result from the service falls back to the
                // "home_app_exchange.json" asset.
                if (apps == null || apps.size() == 0) {
                    // Loading from asset
                    apps = AssetLoader.loadAppExchangeAssets(context, "home_app_exchange.json");
                }
                if (apps != null && apps.size() > 0) {
                    for (int i = 0; i < apps.size(); i++) {
                        // The package is checked with dots replaced by underscores, for example
                        // "com.example.app" becomes "com_example_app". A null type or package
                        // throws and is reported below, leaving the apps added so far unsorted.
                        if (apps.get(i).getType().equalsIgnoreCase("active") && !InstalledAppCache.hasApp(apps.get(i).getPlayPackage().replace(".", "_"))) {
                                activeApps.add(apps.get(i));
                        }
                    }
                    // Orders the list with AppItem's own comparator before the grid is refreshed.
                    Collections.sort(activeApps, new AppItem.ExchangeItemComparator());
                    //reload adaper
                    adapter.setItems(activeApps);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty list is reported but not thrown, and the grid stays empty.
                    Logger.reportException(new Exception("load app exchange tool failed because applist null or empty"));
                }
            } catch (Exception e) {
                // Any failure is reported, and the grid keeps whatever was added before it.
                Logger.reportException(e);
            }
        }
    }
}
