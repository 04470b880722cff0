/*
 * Shows a horizontal, scrolling list of cross-promoted apps inside a given RelativeLayout, with a
 * small ads icon pinned over its top-right corner. The constructor fills the list with built-in
 * entries. Each showBanner call first removes the views of the previous call, then asks
 * AppConfigService for the exchange apps and falls back to the built-in entries when that gives
 * nothing. Tapping an entry shows a toast and opens the app's market page. The container and both
 * views are kept in fields so that hide can take them out again.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AppUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BannerManager {

    /**
     * Keys and values for animation and banner-type choices; none of them is read inside this
     * class.
     */
    public static String ANIMATION_TYPE_KEY = "BANNER_ANIMATION";
    public static String ANIM_FLIP_TYPE = "ANIM_FLIP";
    public static String ANIM_3D_TYPE = "ANIM_3D";
    public static String ANIM_BLINK_TYPE = "ANIM_BLINK";

    public static String TYPE_LIST_VALUE = "TYPE_LIST";
    public static String TYPE_ONE_APP_VALUE = "TYPE_ONE_APP";
    public static String TYPE_LONG_BANNER_VALUE = "TYPE_LONG_BANNER";

    /**
     * Views added by the latest showBanner call, kept so hide removes exactly those from the same
     * container.
     */
    RelativeLayout container;
    RecyclerView listView;
    ImageView ads;

    String tag = BannerManager.class.getSimpleName();
    /**
     * Filled by the constructor, so the size log in showBanner has a list even on the first call;
     * showBanner then replaces it.
     */
    private List<AppItem> apps = null;
    JSONObject extras = new JSONObject();

    public BannerManager(){
        apps = loadDefaultApps();
    }

    public void showBanner(final Context context, RelativeLayout container){
        Logger.logDebugWithTag(tag,"showBannerInLayout with app size:"+apps.size());
        // Clears the list and icon of any earlier call first, so repeated calls on one container
        // don't stack duplicate views.
        hide();
        this.container = container;

        listView = new RecyclerView(container.getContext());
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(mLayoutManager);
        BannerAdapter adapter;
        // Fetches the exchange apps under the configured ads key; a null or empty result falls
        // back to the built-in entries, so the adapter never gets an empty list.
        apps = AppConfigService.getAppsExchange(context,getAdsKey(context.getPackageName()),null,null);
        if (apps ==null || apps.size() == 0){
            apps = loadDefaultApps();
        }
        // A click shows a short toast and opens the market listing for the tapped app's package
        // name.
        adapter = new BannerAdapter(context, apps, new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AppItem item) {
                Toast.makeText(context,"Install on Google Play now.",Toast.LENGTH_SHORT).show();
                AppUtils.openMarket(context,item.getPackageName());
            }
        });

        listView.setAdapter(adapter);
        ads = new ImageView(container.getContext());
        ads.setImageResource(R.drawable.icon_ads);
        container.addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The ads icon is 15dp square, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(15,context), (int) AppUtils.dpToPx(15,context));
        // In a RelativeLayout these two rules place the icon over the list's top-right corner, not
        // beside it.
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(ads, adsParams);
    }

    /**
     * Builds two entries with the same fields; used by the constructor and whenever the exchange
     * lookup returns null or an empty list.
     */
    private List<AppItem> loadDefaultApps(){
        AppItem app = new AppItem();
        app.setName("Compass");
        app.setCategory("tool");
        app.setDescription("");
        app.setPackageName("com.pro.app.compass");
        app.setStatus("active");
        app.setInstalls("10000");
        app.setIconUrl("http://apps.example/exchangeAds/ico/com_pro_app_compass.png");

        AppItem app2 = new AppItem();
        app2.setName("Compass");
        app2.setCategory("tool");
        app2.setDescription("");
        app2.setPackageName("com.pro.app.compass");
        app2.setStatus("active");
        app2.setInstalls("10000");
        app2.setIconUrl("http://apps.example/exchangeAds/ico/com_pro_app_compass.png");

        List<AppItem> list = new LinkedList<>();
        list.add(app);
        list.add(app2);

        return list;
    }


    /**
     * Returns AppExchangeConfig.ADS_KEY; the name argument does not change the result.
     */
    public static String getAdsKey(String name){
        return  AppExchangeConfig.ADS_KEY;
    }

    /**
     * Does nothing before the first showBanner. After that it removes the last list and icon but
     * keeps the container reference.
     */
    public void hide(){
        if (container!=null) {
            container.removeView(listView);
            container.removeView(ads);
        }
    }
}
