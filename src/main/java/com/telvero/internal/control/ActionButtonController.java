/*
 * Turns clicks on an ImageButton into calls to the OnActionListener passed to setListener, and
 * reports any exception from that call through Logger instead of letting it propagate.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.Logger;

public class ActionButtonController {
    Context context;
    ImageButton button;
    OnActionListener listener;
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
    public ActionButtonController(Context context, ImageButton button) {
        this.context = context;
        this.button = button;
        setupClick();
    }

    private void setupClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A click before setListener throws inside this try, so it is reported rather
                    // than crashing.
                    listener.onAction();
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            }
        });
    }

    /**
     * Callback run on each click of the wrapped button.
     */
    public interface OnActionListener {
        public void onAction();
    }
}
