/*
 * List adapter that binds each AppItem's name, description and icon into an
 * item_apps_gris_menu_right row and, on a tap anywhere on the row, calls AppUtils.openMarket with
 * the item's package name. Rows are recycled through a ListViewHolder kept in the view tag.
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

public class AppListAdapter extends BaseAdapter {

    Context context;
    List<AppItem> items;


    public AppListAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
    }


    public int getCount() {
        return items.size();
    }


    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        final AppItem item = items.get(position);
        if (item != null) {
            AQuery mAQ = new AQuery(convertView);
            if (convertView == null) {
                // Casts the context to Activity for its inflater, so the adapter must be built
                // with an Activity. New rows get their three child views cached in the tag;
                // recycled rows read them back.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_apps_gris_menu_right, parent, false);
                viewHolder = new ListViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.grid_item_label);
                viewHolder.description = (TextView)convertView.findViewById(R.id.grid_item_des);

                viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_item_image);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ListViewHolder) convertView.getTag();

            viewHolder.label.setText(item.getName());
            viewHolder.description.setText(item.getDescription());
            // Unlike the grid adapter, the first AQuery flag is false here, so this icon is not
            // kept in AQuery's memory cache; the file cache flag stays true.
            mAQ.id(viewHolder.image).image(items.get(position).getIconUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);

            // Replaced on each bind so a recycled row opens its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openMarket(context, item.getPackageName());
                }
            });
        }
        return convertView;
    }

    static class ListViewHolder {
        TextView label;
        TextView description;
        ImageView image;
    }
}
