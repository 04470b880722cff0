/*
 * Grid adapter that shows each AppItem's name and icon in an inflated item_apps cell and, when the
 * icon is tapped, calls AppUtils.openMarket with that item's package name. Cells are recycled
 * through a GridViewHolder kept in the view tag, and AQuery loads each icon from the item's URL.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AppUtils;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

    Context context;
    List<AppItem> items;

    /**
     * The context must be an Activity, because getView casts it to reach the layout inflater; the
     * list is stored as given, not copied.
     */
    public AppGridAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        final AppItem item = items.get(position);
        if (item != null) {
            AQuery mAQ = new AQuery(convertView);
            // A null convertView means there is nothing to recycle, so the cell is inflated and
            // its child views are cached in the tag; otherwise the tag already holds them. A null
            // item skips all of this and returns convertView as given.
            if (convertView == null) {
                convertView = ((Activity) context).getLayoutInflater()
                        .inflate(R.layout.item_apps, parent, false);
                viewHolder = new GridViewHolder();
                viewHolder.label = (TextView) convertView
                        .findViewById(R.id.grid_item_label);
                viewHolder.image = (ImageView) convertView
                        .findViewById(R.id.grid_item_image);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(item.getName());
            mAQ.id(viewHolder.image).image(items.get(position).getIconUrl(), true, true, 100,
                    0, null, AQuery.FADE_IN_FILE, 0.0f);
            // Set on every bind so a recycled cell opens the item it now shows, not the one it
            // showed before.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openMarket(context, item.getPackageName());
                }
            });
        }
        return convertView;
    }

    static class GridViewHolder {
        TextView label;
        ImageView image;
    }
}
