package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads (play-services-ads, not served): no ad network can be reached
 * here, so every load fails with ERROR_CODE_NO_FILL through its AdListener, unless a test calls
 * setFilled(true).
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean filled = false;

    /** For tests only: the loads after this call succeed (true) or fail (false). */
    public static void setFilled(boolean filled) {
        AdRequest.filled = filled;
    }

    public static class Builder {
        /**
         * The device id is ignored here, while the SDK serves that device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** The load state of one ad; the answer comes later on the main thread, to the listener set by then. */
    static class Load {
        AdListener listener;
        boolean loaded;

        void start() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loaded = filled;
                    if (listener == null) return;
                    if (filled) listener.onAdLoaded();
                    else listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }
}
