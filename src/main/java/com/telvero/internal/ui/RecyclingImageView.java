package com.telvero.internal.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the lock screen's backgrounds and notification icons.
 */
public class RecyclingImageView extends ImageView {

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
