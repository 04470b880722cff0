package com.telvero.internal.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A wallpaper bitmap (sharp or already blurred) as it is shown in a RecyclingImageView.
 */
public class BlurredDrawable extends BitmapDrawable {

    public BlurredDrawable(Resources res, Bitmap bitmap) {
        // Passing the resources lets the bitmap scale to the display's density.
        super(res, bitmap);
    }
}
