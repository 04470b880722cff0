/*
 * Forwards clicks on an ImageButton to the OnPressListener passed to setListener.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class PressButtonController {
    Context context;
    ImageButton button;
    OnPressListener listener;
    public void setListener(OnPressListener listener) {
        this.listener = listener;
    }
    public PressButtonController(Context context, ImageButton button) {
        this.context = context;
        this.button = button;
        setupClick();
    }

    private void setupClick(){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setListener must be called before the first click, or the
                // click throws NullPointerException.
                listener.onPress();
            }
        });
    }
    public interface OnPressListener {
        public void onPress();
    }
}
