/*
 * Binds a list of AppItem objects to RecyclerView rows that show each item's icon, loaded from its
 * URL through AQuery, and passes taps on a row to the OnItemClickListener given at construction.
 * onCreateViewHolder inflates the row layout and wraps it in a BannerViewHolder, which finds the
 * icon and background views once. onBindViewHolder then fills that holder for a position, attaches
 * a click handler that holds that position's item, and plays a short slide animation. The adapter
 * reads the caller's list directly, so changes to that list show up in getItemCount.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.AppItem;

import java.util.List;

/**
 * Items adapter for Banner display
 */
public class BannerAdapter extends RecyclerView.Adapter {
    /*************** Variables ******************/
    private Context context;
    private List<AppItem> items;
    private OnItemClickListener listener;
    /**
     * One AQuery instance, built from the constructor's context, serves every row's icon load.
     */
    AQuery imageLoader;

    /*************** Constructor ******************/
    public BannerAdapter(Context context, List<AppItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        imageLoader = new AQuery(context);
    }

    public interface OnItemClickListener {
        void onItemClick(AppItem item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_app_icon, null);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            final AppItem item = items.get(position);
            // A null entry leaves the holder as it was, with no new icon, click handler or
            // animation.
            if (item != null) {
                final BannerViewHolder viewHolder = (BannerViewHolder) holder;
                viewHolder.bind(item);
                imageLoader.id(viewHolder.iconView)
                        .image(item.getIconUrl(), false, true, 150, 0, null, AQuery.FADE_IN_NETWORK, 0);

                // A new listener is set on each bind, so a tap reports the item for the row's
                // current position, not one from an earlier use of this recycled view.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onItemClick(item);
                    }
                });
                // Shifts the row by 100 pixels right and 100 down over 250 ms, speeding up as it
                // goes, and replays on every bind.
                TranslateAnimation animation = new TranslateAnimation(0, 100, 0, 100);
                animation.setDuration(250);
                animation.setInterpolator(new AccelerateInterpolator(1.0f));
                viewHolder.rootView.startAnimation(animation);
            }
        }
    }


    @Override
    public int getItemCount() {
        // The list is read as given, so it must not be null.
        return items.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        RelativeLayout backgroundLayout;
        View rootView;
        AppItem item;

        public BannerViewHolder(View view) {
            super(view);
            rootView = view;
            iconView = (ImageView) view.findViewById(R.id.imvAppIcon);
            backgroundLayout = (RelativeLayout) view.findViewById(R.id.rlvBackground);
        }

        public void bind(AppItem item) {
            this.item = item;
        }
    }
}
