/*
 * Base for button controllers: it holds the KImageButton, the Context and an icon array that
 * subclasses such as BluetoothController fill in and index by state.
 */
package com.telvero.internal.control;

import android.content.Context;

import com.telvero.internal.widget.KImageButton;

public class ButtonIconController {
    protected KImageButton button;
    protected Context context;
    protected int[] icons;

    public ButtonIconController(Context context, KImageButton button) {
        this.button = button;
        this.context = context;
    }

}
