/*
 * Wraps an image button so that a click calls a single pluggable ClickListener, which is set
 * through setListener after construction; the click handler is attached once in the constructor.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

public class ButtonHandler {
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener{
        public void onClicked();
    }
    ClickListener listener;
    Context context;
    ImageButton button;

    public ButtonHandler(Context context, ImageButton button) {
        this.context = context;
        this.button = button;
        bindClick();
    }

    private void bindClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called before the first click, because the listener
                // is called directly here.
                listener.onClicked();
            }
        });
    }


}
