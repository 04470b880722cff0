package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Google Mobile Ads' banner view (see AdRequest): an empty view whose loads are answered by AdRequest. */
public class AdView extends View {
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
