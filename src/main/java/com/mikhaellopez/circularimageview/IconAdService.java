package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.RandomUtils;

import java.util.List;

/** The icon ad: one app of the exchange list, not installed, its icon in the given view; a tap opens its store page. */
public class IconAdService {

    public void showIconAd(final Context context, Handler handler, ImageView imageView) {
        List<AppItem> apps = AppConfigService.getAppsExchange(context, AppExchangeConfig.getAppExchangeUrl(), null, "home_app_exchange.json");
        // A null or empty list shows nothing, and the view keeps its previous image and click
        // listener.
        if (apps == null || apps.isEmpty())
            return;
        // Each call picks one app at random from the list.
        final AppItem app = apps.get(RandomUtils.randomInt(apps.size()));
        // The icon is cached in memory and on file. It fades in only when it is loaded from the
        // network.
        new AQuery(context).id(imageView).image(app.getIconUrl(), true, true, 0, 0, null, AQuery.FADE_IN_NETWORK, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the app picked on this call, captured in the final variable.
                AppUtils.openMarket(context, app.getPackageName());
            }
        });
    }
}
