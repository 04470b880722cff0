/*
 * Shows a list of AppItem entries as cards in a RecyclerView: the first row uses a big card layout
 * and every other row a small one, and binding fills each card with the item's description and its
 * image loaded by URL into the thumbnail.
 */
package com.selnedor.lib.ads;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.AppItem;

import java.util.List;

public class AppCardAdapter extends RecyclerView.Adapter<AppViewHolder> {

    List<AppItem> items;

    public AppCardAdapter(List<AppItem> items) {
        super();
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets view type 0, so the big layout appears once at the top; position 3,
        // for example, returns 1 and gets the small layout.
        switch(position)
        {
            case 0: //big card need to display first
                return 0;
            default: return 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch(viewType)
        {
            case 0://card big
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_big, parent, false);
                break;
            case 1://card small
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_small, parent, false);
        }
        return new AppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AQuery imageLoader = new AQuery(holder.cardView);
        holder.detailText.setText(items.get(position).getDescription());
        AQuery loader = imageLoader.id(holder.thumbImage);
        // The arguments turn off the memory cache, keep the file cache, ask for width 100, give no
        // fallback image and no preset, and fade in images read from file.
        loader.image(items.get(position).getImageUrl(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0);
    }
}
