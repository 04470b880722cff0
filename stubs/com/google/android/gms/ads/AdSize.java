package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdSize (see AdRequest). */
public class AdSize {
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
