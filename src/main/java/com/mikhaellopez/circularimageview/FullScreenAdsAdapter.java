package com.mikhaellopez.circularimageview;

import android.content.Context;

import com.selnedor.lib.model.AppItem;

import java.util.List;

/** The full-screen ads' grid: an app's icon and name, a tap opens its store page (as the exit dialog's grid). */
public class FullScreenAdsAdapter extends AppGridAdapter {

    public FullScreenAdsAdapter(Context context, List<AppItem> items, FullScreenAdsDialog.AdsListener listener) {
        super(context, items);
    }
}
