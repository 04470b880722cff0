package com.mikhaellopez.circularimageview;

import com.selnedor.lib.config.AppExchangeConfig;

/** URL of the full-screen ads' exchange list for a package (same shape as FullScreenAdsDialog.adUnitFor). */
public class e {
    public static String a(String packageName) {
        return AppExchangeConfig.fullScreenPatternLock;
    }
}
