package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Status icon of the lock screen: shown while mobile data is connected.
 */
public class DataWidget extends ImageView {

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
        }
    };

    public DataWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every connectivity change re-evaluates the icon.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        updateState();
    }

    private void updateState() {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected mobile network shows the icon; wifi as the active network, or no
        // network at all, hides it.
        setVisibility(info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE ? VISIBLE : GONE);
    }
}
