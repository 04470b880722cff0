package com.mikhaellopez.circularimageview;

import com.selnedor.lib.config.AppExchangeConfig;

/** URL of the exit dialog's exchange list for a package (same shape as ExitAppDialog.adUnitFor). */
public class d_2 {
    public static String b(String packageName) {
        return AppExchangeConfig.exitPatternLock;
    }
}
