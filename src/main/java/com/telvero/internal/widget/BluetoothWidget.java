package com.telvero.internal.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Status icon of the lock screen: shown while Bluetooth is on.
 */
public class BluetoothWidget extends ImageView {

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    public BluetoothWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each adapter state change re-reads the state, so the icon follows toggles made
        // elsewhere.
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        updateState();
    }

    private void updateState() {
        // Null on devices without Bluetooth; there the icon stays hidden.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        setVisibility(adapter != null && adapter.isEnabled() ? VISIBLE : GONE);
    }
}
