/*
 * Drives a two-icon KImageButton that switches Bluetooth on and off. A click inverts the cached
 * enabled flag through setBluetoothEnabled, which calls enable or disable on the default adapter
 * and re-reads the real state 300 ms later. stateReceiver also re-reads it on every
 * ACTION_STATE_CHANGED broadcast. release unregisters that receiver and drops the button.
 */
package com.telvero.internal.control;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;

import com.selnedor.lib.Logger;
import com.telvero.internal.widget.KImageButton;
import com.telvero.utils.EventTracker;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class BluetoothController extends ButtonIconController {

    private boolean enabled;
    public static final int[] iconStates = new int[] {
            0, 1
    };
    /**
     * Keeps the icon and the enabled flag in step with changes made anywhere, not only through
     * this button.
     */
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("BLUETOOTH CHANGE");
            updateState();
        }
    };


    public BluetoothController(Context context, KImageButton button) {
        super(context,button);
        setupListener();

    }

    private void setupListener() {
        try {
            // Index 0 is the off icon and index 1 the on icon, as used by updateState.
            icons = new int[]{
                    R.drawable.ic_bluetooth_normal, R.drawable.ic_bluetooth_checked
            };
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent("WIDGET_BLUETOOTH");
                    // Uses the cached flag, which updateState keeps aligned with the adapter.
                    setBluetoothEnabled(!enabled);
                }
            });
            updateState();
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }


    private Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
               updateState();
            }
        };
    }

    /**
     * Does nothing on a device without a default adapter. Otherwise it sets the flag at once and
     * lets the delayed refresh correct it from the adapter's actual state.
     */
    public void setBluetoothEnabled(boolean mEnabled) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter != null) {
            if (mEnabled) {
                adapter.enable();
                enabled = true;
            } else {
                adapter.disable();
                enabled = false;
            }

            new Handler().postDelayed(createRefreshTask(),300);
        }
    }

    private void updateState() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            int state = BluetoothAdapter.getDefaultAdapter().getState();
            // TURNING_ON already counts as on, so the icon changes before the radio finishes;
            // TURNING_OFF counts as off.
            if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
                enabled = true;
                Logger.logDebug("BLUETOOTH ENABLE");
                // The button is null after release, and the receiver or delayed refresh may still
                // arrive.
                if (button != null) {
                    button.setImageResource(icons[1]);
                }
            } else {
                enabled = false;
                if (button != null) {
                    button.setImageResource(icons[0]);
                }
            }
        }
    }
    /**
     * Unregisters the state receiver and clears the button, so later refreshes leave the view
     * alone.
     */
    public void release(){
        unregisterStateReceiver();
        button=null;
    }
    private void unregisterStateReceiver() {
        context.unregisterReceiver(stateReceiver);
    }
}
