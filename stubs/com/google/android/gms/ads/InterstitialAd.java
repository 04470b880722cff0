package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (see AdRequest): loads are answered by AdRequest;
 * showing a loaded ad closes it right after (onAdClosed), as a user who dismisses it.
 */
public class InterstitialAd {
    private final AdRequest.Load load = new AdRequest.Load();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The SDK throws without an ad unit id; this stub does not.
        load.start();
    }

    public boolean isLoaded() {
        return load.loaded;
    }

    public void show() {
        if (!load.loaded) return;
        load.loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (load.listener != null) load.listener.onAdClosed();
            }
        });
    }
}
