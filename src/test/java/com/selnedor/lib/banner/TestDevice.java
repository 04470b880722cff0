package com.selnedor.lib.banner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** The device of the exchange tests: installed apps, as InstalledAppCache lists them, and a downloaded exchange file. */
public class TestDevice {

    public static void install(Context context, String... packageNames) throws Exception {
        for (String name : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Cleared before init, so the wait below depends only on what this init sets.
        InstalledAppCache.loading = false;
        InstalledAppCache.init(context);
        ContentServer.waitFor(() -> {
            // Idling the main looper each round lets work posted there run. Without it the flag
            // could stay set until the timeout.
            ShadowLooper.idleMainLooper();
            return !InstalledAppCache.loading;
        });
    }

    /** Writes the exchange file that a download of fileName leaves; each app is "package status installs". */
    public static void exchange(Context context, String fileName, String... apps) throws Exception {
        StringBuilder values = new StringBuilder();
        for (String app : apps) {
            // Each entry needs three space-separated fields. With fewer, f[2] throws
            // ArrayIndexOutOfBoundsException.
            String[] f = app.split(" ");
            // The key is the package with dots as underscores, so "com.pro.few" is keyed
            // "com_pro_few".
            values.append(values.length() > 0 ? "," : "").append(String.format(
                    "\"%s\":{\"name\":\"%s\",\"packageName\":\"%s\",\"status\":\"%s\",\"installs\":\"%s\",\"iconUrl\":\"http://apps.example/%s.png\"}",
                    f[0].replace('.', '_'), f[0], f[0], f[1], f[2], f[0]));
        }
        // MODE_PRIVATE replaces any file of that name.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(("{\"AppExchange\":{\"values\":{" + values + "}}}").getBytes("UTF-8"));
        }
    }
}
