package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads' banner view (see AdRequest): an empty frame (no room until an ad is shown in it) whose loads are answered by AdRequest. */
public class AdView extends FrameLayout {
    private final AdRequest.Load load = new AdRequest.Load();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    /**
     * The SDK needs a size and a unit id first; this stub does not.
     */
    public void loadAd(AdRequest request) {
        load.start();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
