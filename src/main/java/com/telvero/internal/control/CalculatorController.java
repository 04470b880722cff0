/*
 * Forwards clicks on an ImageButton to OnCalculatorListener.onCalculate and writes a debug log for
 * construction and each click. A click with no listener set does nothing because of the null
 * check.
 */
package com.telvero.internal.control;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.selnedor.lib.Logger;

public class CalculatorController {
    Context context;
    ImageButton button;
    OnCalculatorListener listener;
    public void setListener(OnCalculatorListener listener) {
        this.listener = listener;
    }

    public CalculatorController(Context context, ImageButton button) {
        Logger.logDebug("CalculatorController constructor");
        this.context = context;
        this.button = button;
        setupClick();
    }

    private void setupClick() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("CalculatorController onClick");
                if(listener!=null){
                    listener.onCalculate();
                }
            }
        });
    }

    /**
     * Callback run on each click once setListener has been called.
     */
    public interface OnCalculatorListener {
        public void onCalculate();
    }
}
