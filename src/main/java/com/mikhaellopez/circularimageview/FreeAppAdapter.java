/*
 * Grid adapter for a different AppItem type that shows a name and an image from getImageUrl in an
 * item_apps_gris cell, recycled through FreeAppViewHolder in the view tag. A tap on the cell's
 * container calls either AppUtils.openMarket with getPlayPackage or AppUtils.openUrl with
 * getIconUrl, depending on that URL and the platform version.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.item.AppItem;
import com.selnedor.lib.util.AppUtils;

import java.util.List;

public class FreeAppAdapter extends BaseAdapter {
    Context context;
    List<AppItem> items;

    /**
     * The context must be an Activity, because getView casts it to get the layout inflater.
     */
    public FreeAppAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }


    public int getCount() {
        return this.items.size();
    }


    public Object getItem(int i) {
        return null;
    }


    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        final FreeAppViewHolder gridViewHolder;
        final AppItem item = items.get(i);
        // A null item returns the view unchanged, skipping inflation and binding.
        if (item != null) {
            AQuery mAQ = new AQuery(view);
            if (view == null) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris, viewgroup, false);
                gridViewHolder = new FreeAppViewHolder();
                gridViewHolder.label = (TextView) view.findViewById(R.id.grid_item_label);
                gridViewHolder.image = (ImageView) view.findViewById(R.id.grid_item_image);
                gridViewHolder.container = (LinearLayout) view.findViewById(R.id.item_free_app_container);
                view.setTag(gridViewHolder);
            } else
                gridViewHolder = (FreeAppViewHolder) view.getTag();

            gridViewHolder.label.setText(item.getName());
            mAQ.id(gridViewHolder.image).image(items.get(i).getImageUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
            gridViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null getIconUrl always goes to openMarket. Otherwise, SDK_INT
                    // above KITKAT_WATCH (API 20), that is API 21 and up, also uses openMarket,
                    // and only older devices open the URL; for example, API 19 with a non-empty
                    // URL calls openUrl.
                    if (item.getIconUrl() == null || item.getIconUrl().length() <= 0) {
                        AppUtils.openMarket(context, item.getPlayPackage());
                        return;
                    }
                    // Exceptions from either call are only printed, so a failed open leaves the
                    // tap with no effect.
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                            AppUtils.openMarket(context, item.getPlayPackage());
                        else
                            AppUtils.openUrl(context, item.getIconUrl());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

        }
        return view;


    }

    static class FreeAppViewHolder {
        TextView label;
        ImageView image;
        LinearLayout container;
    }
}
