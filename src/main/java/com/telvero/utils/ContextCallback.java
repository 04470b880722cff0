/*
 * Single-method callback that hands a Context to whoever asked for one.
 */
package com.telvero.utils;

import android.content.Context;

public interface ContextCallback {
    public void onContextAvailable(Context context);
}
