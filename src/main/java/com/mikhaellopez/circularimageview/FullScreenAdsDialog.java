/*
 * Shows a full-screen dialog with a shuffled grid of other apps when the device is online, and
 * maps an app's package name to a category and ad unit, a mapping ExitAppDialog also uses. Like
 * the exit dialog, it caches the list in a static field, fetches it remotely with an asset
 * fallback, and filters it in place by installed apps, language and localized names. The static
 * context is set by show and cleared on dismiss. An optional AdsListener hears onShown after
 * display and onClosed on dismiss.
 */
package com.mikhaellopez.circularimageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.AssetLoader;
import com.selnedor.lib.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FullScreenAdsDialog {
    static Context context;
    private static List<AppItem> ads = null;
    static String language = Locale.getDefault().getLanguage();
    /**
     * An instance field, unlike the static list and context; assign it before show so both
     * callbacks reach it.
     */
    AdsListener listener;
    String tag = FullScreenAdsDialog.class.getSimpleName();

    public void show(Context context, String title) {
        try {
            Logger.logDebug("FullScreenAdsExchange showad");
            FullScreenAdsDialog.context = context;
            final Dialog dialog = new Dialog(FullScreenAdsDialog.context, R.style.DialogFullScreenSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.full_screen_ads_exchange);
            dialog.findViewById(R.id.dialog_confim_oke).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Clears the static context first, then calls onClosed; this runs however the dialog
            // is dismissed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    FullScreenAdsDialog.context = null;
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            });

            TextView titleView = (TextView) dialog.findViewById(R.id.ExitTitle);
            GridView gridView = (GridView) dialog.findViewById(R.id.gridTop);

            boolean connected = AppUtils.isOnline(FullScreenAdsDialog.context);
            if (connected) {
                if (title != null && title.length() > 0)
                    titleView.setText(title);

                // Loaded only when the cached list is null or empty. The asset file is the
                // fallback, and downloadAppExchange is started so later shows may get remote data.
                if (ads == null || ads.size() == 0) {
                    ads = new ArrayList<>();
                    ads.clear();
                    ads = AppConfigService.getAppsExchange(FullScreenAdsDialog.context, adUnitFor(FullScreenAdsDialog.context.getPackageName()), null, null);

                    if (ads == null || ads.size() == 0) {
                        Logger.logDebugWithTag(tag, "mAppList empty, load from asset file");
                        ads = AssetLoader.loadAppExchangeAssets(FullScreenAdsDialog.context, "app_exchange_fullscreen.json");
                        new AppConfigService(FullScreenAdsDialog.context).downloadAppExchange(new Handler(),
                                adUnitFor(FullScreenAdsDialog.context.getPackageName()),
                                10000,
                                null);
                    }
                }

                if (ads.size() > 0) {
                    // filter local app
                    // filter language
                    Logger.logDebug("filter app");
                    // All three edit the static list in place and read the static context set
                    // above.
                    removeInstalled();
                    filterByLanguage();

                    applyTitles();


                    try {
                        if (ads == null || ads.size() <= 0)
                            gridView.setVisibility(View.GONE);
                        else {
                            Collections.shuffle(ads, new Random(System.nanoTime()));
                            gridView.setAdapter(new AppGridAdapter(FullScreenAdsDialog.context, ads));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else
                    gridView.setVisibility(View.GONE);

            } else
                gridView.setVisibility(View.GONE);
            dialog.show();
            // onShown is called after show even when the grid was hidden; an exception before this
            // point skips it.
            if (listener != null) {
                listener.onShown();
            }
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }


    /**
     * Same rule as ExitAppDialog.filterByLanguage but on the static list: with more than 3 entries
     * and a language other than en or vi, only the host app's own entry survives.
     */
    public static void filterByLanguage() {
        // filter language
        if (ads != null && ads.size() > 3)
            for (int i = ads.size() - 1; i >= 0; i--) {
                if (!language.equalsIgnoreCase("en") && !language.equalsIgnoreCase("vi") && !ads.get(i).getPackageName().equalsIgnoreCase(context.getApplicationInfo().packageName)) {
                    ads.remove(i);
                }
            }
    }

    public static void applyTitles() {
        // Only in Vietnamese: a local name longer than 4 characters replaces the name.
        if (language.equalsIgnoreCase("vi")) {
            if (ads == null || ads.size() == 0)
                return;
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).getLocalName() != null && ads.get(i).getLocalName().length() > 4)
                    ads.get(i).setName(ads.get(i).getLocalName());
            }
        }
    }

    /**
     * Does nothing unless both the installed list and ads are non-empty. It first removes one
     * entry for the host app, the last one found, then every entry whose package is installed.
     * Both loops run backward so a removal does not shift indices not yet visited. For example,
     * host H, installed [A] and ads [A, H, X] leave [X].
     */
    public static void removeInstalled() {
        try {
            List<AppInfo> installedApp = InstalledAppCache.getApps();
            if (installedApp == null || installedApp.size() == 0)
                return;
            if (ads == null || ads.size() == 0)
                return;
            for (int i = ads.size() - 1; i >= 0; i--) {
                if (ads.get(i).getPackageName().equalsIgnoreCase(context.getApplicationInfo().packageName)) {
                    ads.remove(i);
                    break;
                }
            }
            for (int j = ads.size() - 1; j >= 0; j--) {
                for (int k = 0; k < installedApp.size(); k++)
                    if (ads.get(j).getPackageName().equalsIgnoreCase(installedApp.get(k).packageName)) {
                        ads.remove(j);
                        break;
                    }
            }

        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }

    // 1: pattern lock (also the default), 2: tool, 3: English, 4: game
    public static int categoryOf(String packageName) {
        // Substrings are tested in order, case-sensitively, and the first hit wins.
        // 'com.a.englishgame' is 3 because english is checked before game, and a name that matches
        // none stays 1. A null name throws.
        int category = 1;
        if (packageName.contains("patternlock"))
            category = 1;
        else if (packageName.contains("english") || packageName.contains("ielts"))
            category = 3;
        else if (packageName.contains("tool")
                || packageName.contains("compass")
                || packageName.contains("file")
                || packageName.contains("sms"))
            category = 2;
        else if (packageName.contains("game")
                || packageName.contains("trieuphu")
                || packageName.contains("word"))
            category = 4;

        return category;
    }

    /**
     * Picks the full-screen ad unit for the category; the default is the pattern-lock unit, the
     * same as category 1.
     */
    public static String adUnitFor(final String packageName) {
        String adUnit;
        switch (categoryOf(packageName)) {
            case 1:
                adUnit = AppExchangeConfig.fullScreenPatternLock;
                break;
            case 4:
                adUnit = AppExchangeConfig.fullScreenGame;
                break;
            case 2:
                adUnit = AppExchangeConfig.fullScreenTool;
                break;
            case 3:
                adUnit = AppExchangeConfig.fullScreenEnglish;
                break;
            default:
                adUnit = AppExchangeConfig.fullScreenPatternLock;
                break;
        }
        return adUnit;
    }

    /**
     * Callbacks for the dialog: onShown follows display and onClosed follows dismissal.
     */
    public interface AdsListener {

        void onMessage(String message);

        void onShown();

        void onClosed();
    }

}
