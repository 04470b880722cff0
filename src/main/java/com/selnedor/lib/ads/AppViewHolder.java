package com.selnedor.lib.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.R;

/** The views of an app card (list_item_card_big or list_item_card_small). */
public class AppViewHolder extends RecyclerView.ViewHolder {
    public View cardView;
    public TextView detailText;
    public ImageView thumbImage;

    /**
     * Both views come from the card layout. Either one is null if the inflated layout lacks that
     * id.
     */
    public AppViewHolder(View view) {
        super(view);
        cardView = view;
        detailText = (TextView) view.findViewById(R.id.detail_text);
        thumbImage = (ImageView) view.findViewById(R.id.thumb_image);
    }
}
