/*
 * Grid adapter that shows each AppItem's name and cover image. Row views are reused through a
 * ViewHolder kept in the view tag, and covers load through the shared ImageLoader with memory and
 * disk caching.
 */
package com.telvero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.model.AppItem;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * This is the data adapter for the app exchange grid.
 */
public class AppExchangeAdapter extends BaseAdapter {

    DisplayImageOptions imageOptions;
    private List<AppItem> items;
    private Context context;

    public AppExchangeAdapter(Context context, List<AppItem> items, int mItemHeight) {
        this.context = context;
        this.items = items;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Callers get no item or id from this adapter; getView reads items directly by position.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // first get convertView

        ViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the lookups
        // stored in its holder.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.item_home_app_exchange, viewGroup, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
            holder.cover = (ImageView) convertView.findViewById(R.id.grid_item_cover);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppItem item = items.get(i);

        holder.title.setText(item.getName());

        // A null or empty URL cancels any pending load on this recycled ImageView and clears its
        // image, so a cover requested for an earlier row cannot land here.
        if (item.getImageUrl() != null && item.getImageUrl().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.cover, imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.cover);
            holder.cover.setImageDrawable(null);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView cover;
    }
}
