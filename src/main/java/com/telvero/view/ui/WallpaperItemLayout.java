package com.telvero.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * One wallpaper of a list row: its picture with a "slide to unlock" label, a check box shown
 * while it is selected, a delete button and an ad slot (the last two hidden until a list shows them).
 */
public class WallpaperItemLayout extends FrameLayout {

    private ImageView imageView;
    private CheckBox checkBox;
    private ImageButton deleteBtn;
    private TextView slideToUnlock;
    private FrameLayout wallpaper_child_normal_ads;

    /**
     * FrameLayout draws children in the order they are added, so the ad slot, added last, covers
     * the picture, label and buttons when shown.
     */
    public WallpaperItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        slideToUnlock = new TextView(context);
        slideToUnlock.setText(R.string.slide_to_unlock);
        addView(slideToUnlock, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        checkBox = new CheckBox(context);
        // Always checked: selection shows as the box's visibility, not its checked state.
        checkBox.setChecked(true);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        deleteBtn = new ImageButton(context);
        deleteBtn.setImageResource(android.R.drawable.ic_menu_delete);
        deleteBtn.setVisibility(View.GONE);
        addView(deleteBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        wallpaper_child_normal_ads = new FrameLayout(context);
        wallpaper_child_normal_ads.setVisibility(View.GONE);
        addView(wallpaper_child_normal_ads, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after checkBox exists, because the override touches it. The item starts unselected
        // with the box hidden.
        setSelected(false);
    }

    /**
     * Keeps the check box's visibility tied to the selected state, so callers select the item
     * rather than showing the box.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * These getters return plain Views, so callers reach CheckBox or ImageButton methods only
     * through a cast.
     */
    public View getCheckBox() {
        return checkBox;
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }

    public View getSlideToUnlock() {
        return slideToUnlock;
    }

    public View getWallpaper_child_normal_ads() {
        return wallpaper_child_normal_ads;
    }
}
