/*
 * Concrete wallpaper adapter that binds each slot of a two-item row from a WallpaperItem and
 * routes taps to an OnWallpaperActionListener. A slot's savedPath decides its look. A "file:" URI
 * is loaded through ImageLoader and can be deleted, and any other non-empty value is looked up as
 * a drawable name in this package and cannot be deleted. An empty path shows an add-photo tile
 * whose tap asks the listener for a blank slot.
 */
package com.telvero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.WallpaperPrefs;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class WallpaperListAdapter extends BaseWallpaperExpandableAdapter {
	public interface OnWallpaperActionListener {

		void onSelectBlankSlot();

		void onItemSelected(WallpaperItem item);

		void onItemDeleted(WallpaperItem item);
	}

	/**
	 * Clears recycled image views before loading and decodes at 2 bytes per pixel; for example,
	 * 480x800 takes 768,000 bytes instead of 1,536,000 at ARGB_8888. Only disk caching is
	 * requested.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	String packageName;
	Resources resources;
	WallpaperPrefs helper;
	OnWallpaperActionListener listener;

	public WallpaperListAdapter(Context context) {
		super(context);
		resources = context.getResources();
		packageName = context.getPackageName();
		helper = new WallpaperPrefs(context);
	}

	/**
	 * Tells the listener the item was selected, then clears its checked flag and redraws so the
	 * slot shows as unselected.
	 */
	protected void uncheckItem(WallpaperItem itemChosen) {
		if (listener != null)
			listener.onItemSelected(itemChosen);

		itemChosen.isChecked = false;
		notifyDataSetChanged();
	}

	protected void deleteItem(WallpaperItem itemChosen) {
		if (listener != null)
			listener.onItemDeleted(itemChosen);
	}

	public void setListener(OnWallpaperActionListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindChildren(ChildHolder holder, List<WallpaperItem> children) {
		for (int i = 0; i < children.size(); i++) {
			// Slot i holds child i: index 0 is the left view and index 1 the right.
			WallpaperItemLayout itemLayout = (WallpaperItemLayout) holder.views.get(i);
			final WallpaperItem wallpaper = children.get(i);

			itemLayout.getWallpaper_child_normal_ads().setVisibility(View.GONE);
			// bind data
			itemLayout.setSelected(wallpaper.isChecked);
			// Listeners are set again on every bind because row views are recycled; each handler
			// captures the wallpaper from this bind.
			itemLayout.getCheckBox().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					uncheckItem(wallpaper);
				}
			});
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(wallpaper.savedPath))
						openWallpaper(wallpaper);
					else if (listener != null)
						listener.onSelectBlankSlot();
				}
			});

			itemLayout.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					deleteItem(wallpaper);
				}
			});

			// load image
			if (!TextUtils.isEmpty(wallpaper.savedPath)) {
				if (wallpaper.savedPath.startsWith("file:")) {
					ImageLoader.getInstance().displayImage(wallpaper.savedPath, itemLayout.getImageView(), imageOptions);
					itemLayout.getDeleteBtn().setVisibility(View.VISIBLE);
				} else {
					itemLayout.getImageView().setBackgroundColor(Color.BLACK);
					// getIdentifier maps the stored name to a drawable id in this app's package.
					itemLayout.getImageView().setImageResource(resources.getIdentifier(wallpaper.savedPath, "drawable", packageName));
					itemLayout.getDeleteBtn().setVisibility(View.GONE);
				}
			} else {
				// An empty savedPath gets a translucent background and the add-photo image, with
				// the delete and slide-to-unlock controls hidden.
				itemLayout.getImageView().setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color_33ffffff));
				itemLayout.getImageView().setImageResource(R.drawable.add_local_photo);
				itemLayout.getDeleteBtn().setVisibility(View.GONE);
				itemLayout.getSlideToUnlock().setVisibility(View.GONE);
			}
		}
	}

}
