/*
 * Shows a list of AppItem as grid cells, each with a name label and an icon that AQuery loads from
 * the item's icon URL. Tapping the cell container or the label opens the item's store page through
 * AppUtils.openMarket; tapping the label also shows a toast first. Cells are recycled with a
 * ViewHolder kept in the view tag. The adapter keeps a reference to the list passed in, so changes
 * to that list appear after notifyDataSetChanged.
 */
package com.selnedor.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.R;
import com.androidquery.AQuery;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AppUtils;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to get the layout inflater.
     */
    Context context;
    List<AppItem> items;

    public AppGridAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged afterwards, as
     * ToolsFragment does.
     */
    public void setItems(List<AppItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null here.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppItem item = items.get(position);
        // A null entry returns the recycled view unchanged, without binding anything.
        if (item == null)
            return convertView;
        View gridView;
        // Created on convertView, which may be null. The image call below passes the holder's
        // ImageView explicitly.
        AQuery il = new AQuery(convertView);
        // A new cell is inflated once and its child views are cached in a ViewHolder tag. Recycled
        // cells reuse that tag and skip findViewById.
        if (convertView == null) {
            gridView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_apps_gris, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.label = (TextView) gridView.findViewById(R.id.grid_item_label);
            viewHolder.image = (ImageView) gridView.findViewById(R.id.grid_item_image);
            viewHolder.container = (LinearLayout) gridView.findViewById(R.id.item_free_app_container);
            gridView.setTag(viewHolder);
        } else {
            gridView = convertView;
        }

        ViewHolder holder = (ViewHolder) gridView.getTag();
        // set value into textview
        holder.label.setText(item.getName());
        // No memory cache, file cache on, target width 100, no fallback image or preset, fade-in
        // when loaded from file, and ratio 0 to keep the image's own aspect.
        il.id(holder.image).image(items.get(position).getIconUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0f);
        // Listeners are replaced on every bind, so a recycled cell always acts on the item at its
        // current position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty package shows a toast instead. Exceptions from openMarket are
                // printed and swallowed.
                if (item.getPlayPackage() != null
                        && item.getPlayPackage().length() > 0) {
                    try {
                        AppUtils.openMarket(context, item.getPlayPackage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Item package invalid",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same rule as the container listener, but a "download" toast appears before the store
        // opens.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getPlayPackage() != null
                        && item.getPlayPackage().length() > 0) {
                    try {
                        Toast.makeText(context, R.string.download, Toast.LENGTH_SHORT).show();
                        AppUtils.openMarket(context, item.getPlayPackage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Item package invalid",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return gridView;
    }

    /**
     * Caches the three child views that getView binds.
     */
    class ViewHolder {
        TextView label;
        ImageView image;
        LinearLayout container;
    }
}
