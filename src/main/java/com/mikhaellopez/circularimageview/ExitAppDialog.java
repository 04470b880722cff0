/*
 * Builds an exit-confirmation dialog that, when the device is online, also shows a shuffled grid
 * of other apps to promote. The app list lives in a static field: it is fetched through
 * AppConfigService, falls back to a bundled JSON asset, and is then filtered in place against
 * installed apps, the device language and localized names before AppGridAdapter displays it. The
 * static context is set by show and cleared on dismiss, and filterByLanguage reads it. When
 * offline, or when nothing is left to list, the grid is hidden and a stock confirm message is
 * shown.
 */
package com.mikhaellopez.circularimageview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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

public class ExitAppDialog {
    /**
     * Set by show and nulled on dismiss; the key and click handlers and filterByLanguage read it.
     */
    static Context context;
    /**
     * Cached across calls and only reloaded when null or empty, so filtering done by one show
     * carries into the next.
     */
    private static List<AppItem> apps = null;
    /**
     * Read once when the class loads.
     */
    static String language = Locale.getDefault().getLanguage();
    /**
     * True between a first BACK press and either a second press or the 2000 ms reset.
     */
    static boolean exiting = false;

    public static void show(Context context, String title, String body) {
        try {
            Logger.logDebug("exitApp");
            ExitAppDialog.context = context;

            boolean connected = AppUtils.isOnline(ExitAppDialog.context);
            // Cleared on each show so a double-press armed in an earlier dialog does not finish
            // the activity on the first press.
            exiting = false;
            final Dialog dialog = new Dialog(ExitAppDialog.context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_app_lib);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    ExitAppDialog.context = null;
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP counts, so one press is not seen twice. On the first press
                    // the event is consumed, a toast is shown and exiting is armed for 2000 ms. A
                    // second press inside that window finishes the activity and returns false, so
                    // the dialog still runs its own BACK handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (exiting) {
                            ((Activity) ExitAppDialog.context).finish();
                            return false;
                        } else {
                            exiting = true;
                            Toast.makeText(ExitAppDialog.context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exiting = false;
                                }
                            }, 2000);
                            return true;
                        }
                    } else
                        return false;
                }
            });

            dialog.findViewById(R.id.dialog_confim_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                        }
                    });
            dialog.findViewById(R.id.dialog_confim_oke).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ((Activity) ExitAppDialog.context).finish();

                        }
                    });
            Button moreAppBtn = (Button) dialog.findViewById(R.id.dialog_confim_moreapp);
            TextView titleView = (TextView) dialog.findViewById(R.id.ExitTitle);
            TextView bodyView = (TextView) dialog.findViewById(R.id.textViewMessage);
            GridView gridView = (GridView) dialog.findViewById(R.id.grid);
            if (connected) {
                moreAppBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                AppUtils.openMarket(ExitAppDialog.context, ExitAppDialog.context.getPackageName());
                            }
                        });
                if (title != null && title.length() > 0)
                    titleView.setText(title);
                if (body != null && body.length() > 0)
                    bodyView.setText(body);

                // The remote list is tried first, keyed by the ad unit for this app's category. If
                // it yields nothing, the bundled asset is used now and downloadAppExchange is
                // started so later shows may find remote data.
                if (apps == null || apps.size() == 0) {
                    apps = new ArrayList<>();
                    apps.clear();
                    apps = AppConfigService.getAppsExchange(ExitAppDialog.context,
                            adUnitFor(ExitAppDialog.context.getPackageName()),
                            null, "app_exchange_exit.json");

                    if (apps == null || apps.size() == 0) {
                        apps = AssetLoader.loadAppExchangeAssets(ExitAppDialog.context, "app_exchange_exit.json");
                        new AppConfigService(ExitAppDialog.context).downloadAppExchange(new Handler(),
                                adUnitFor(ExitAppDialog.context.getPackageName()),
                                10000,
                                null);
                    }
                }

                if (apps.size() > 0) {
                    List<AppInfo> installedApp = InstalledAppCache.getApps();
                    // filter local app
                    // filter language
                    Logger.logDebug("filter app");
                    try {
                        // For each installed app, the first matching entry is dropped, but never
                        // the host app's own package. Example: installed [A, B] and list [A, X,
                        // B]; A leaves [X, B], then B leaves [X].
                        if (apps != null && apps.size() > 0 && installedApp != null && installedApp.size() > 0)
                            for (int i = 0; i < installedApp.size(); i++)
                                for (int j = 0; j < apps.size(); j++) {
                                    if (apps.get(j).getPackageName().equalsIgnoreCase(installedApp.get(i).packageName) &&
                                            !apps.get(j).getPackageName().equalsIgnoreCase(ExitAppDialog.context.getApplicationInfo().packageName)) {
                                        apps.remove(j);
                                        break;
                                    }
                                }
                    } catch (Exception e) {
                        Logger.logError(e.toString());
                    }


                    // Language and title rules also edit the cached list in place.
                    filterByLanguage(apps);

                    applyTitles();


                    try {
                        // Filtering can empty the list; in that case the grid is hidden and the
                        // generic message replaces the body.
                        if (apps == null || apps.size() <= 0) {
                            gridView.setVisibility(View.GONE);
                            bodyView.setText(R.string.confirm_exit_app);
                        } else {
                            // Seeding with nanoTime gives a different order on each show.
                            Collections.shuffle(apps, new Random(System.nanoTime()));
                            gridView.setAdapter(new AppGridAdapter(ExitAppDialog.context, apps));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    gridView.setVisibility(View.GONE);
                    moreAppBtn.setVisibility(View.GONE);
                    bodyView.setText(R.string.confirm_exit_app);
                }
            } else {
                moreAppBtn.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                bodyView.setText(R.string.confirm_exit_app);
            }
            dialog.show();
        } catch (Exception e) {
            Logger.logError(e.toString());
        }
    }

    /**
     * Acts only on lists with more than 3 entries. For any language other than en or vi it removes
     * every entry except the host app's own; for example, 'fr' with 5 entries from other apps
     * leaves none. With en, vi or a list of 3 or fewer, the list is left as is. Needs the static
     * context to be set.
     */
    public static void filterByLanguage(List<AppItem> mApps) {
        // filter language
        if (mApps != null && mApps.size() > 3)
            for (int i = mApps.size() - 1; i >= 0; i--) {
                if (!language.equalsIgnoreCase("en") && !language.equalsIgnoreCase("vi") && !mApps.get(i).getPackageName().equalsIgnoreCase(context.getApplicationInfo().packageName)) {
                    mApps.remove(i);
                }
            }
    }

    /**
     * In Vietnamese, each name is replaced by its local name when that local name is longer than 4
     * characters; a 3-letter local name keeps the original.
     */
    public static void applyTitles() {
        if (language.equalsIgnoreCase("vi") && apps != null && apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                if (apps.get(i).getLocalName() != null && apps.get(i).getLocalName().length() > 4)
                    apps.get(i).setName(apps.get(i).getLocalName());
            }
        }
    }

    /**
     * Maps the category from FullScreenAdsDialog.categoryOf to the matching exit ad unit; any
     * other value falls back to the pattern-lock unit, the same as category 1.
     */
    public static String adUnitFor(String packageName) {
        String adUnit;
        switch (FullScreenAdsDialog.categoryOf(packageName)) {
            case 1:
                adUnit = AppExchangeConfig.exitPatternLock;
                break;
            case 4:
                adUnit = AppExchangeConfig.exitGame;
                break;
            case 2:
                adUnit = AppExchangeConfig.exitTool;
                break;
            case 3:
                adUnit = AppExchangeConfig.exitEnglish;
                break;
            default:
                adUnit = AppExchangeConfig.exitPatternLock;
                break;
        }
        return adUnit;
    }

}
