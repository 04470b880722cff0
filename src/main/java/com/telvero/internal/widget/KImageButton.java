package com.telvero.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The lock screen's image button, as the music widget's layout declares it.
 */
public class KImageButton extends ImageButton {

    /**
     * Layout inflation calls this constructor; the button needs no other setup.
     */
    public KImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
