package com.telvero.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * The recommended wallpapers from the server, two to a row, each showing its thumbnail; a tap opens it.
 */
public class WallpaperGroupAdapter extends BaseWallpaperExpandableAdapter {

	/**
	 * RGB_565 uses 2 bytes a pixel instead of 4 and drops alpha. Thumbnails are cached in memory
	 * and on disk.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public WallpaperGroupAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected void bindChildren(ChildHolder holder, List<WallpaperItem> children) {
		for (int i = 0; i < children.size(); i++) {
			// The holder needs at least as many views as there are children; view i shows child i.
			WallpaperItemLayout itemLayout = (WallpaperItemLayout) holder.views.get(i);
			final WallpaperItem wallpaper = children.get(i);
			// The listener is replaced on every bind, so a reused view opens the wallpaper it
			// shows now.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openWallpaper(wallpaper);
				}
			});
			ImageLoader.getInstance().displayImage(wallpaper.thumbnail, itemLayout.getImageView(), imageOptions);
		}
	}
}
