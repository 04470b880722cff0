/*
 * Manages one AdMob banner and one interstitial for a screen, with the exchange banner from
 * BannerManager as a fallback. init resolves the ad unit ids into AppPrefs, finds the target
 * RelativeLayout and posts loadAdmob; loadInterstitial and showInterstitial handle full-screen ads
 * separately. When the banner fails to load, refreshTask shows the exchange banner in the same
 * layout after 20 seconds, and hideTask removes it 20 seconds later and reloads the AdView. This
 * repeats until onAdLoaded sets adLoaded and hides the exchange banner. All timers run on one
 * Handler, which destroy clears.
 */
package com.selnedor.lib.banner.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.BannerManager;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.config.AppPrefs;
import com.selnedor.lib.model.AppConfig;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.AssetLoader;
import com.selnedor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AdmobBanner {

    /**
     * loadAdmob compares modes with >=: MODE_ONE loads only the banner, and MODE_TWO loads the
     * interstitial as well. refreshMode stays at MODE_ONE here, so init loads the banner alone.
     */
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;

    public static int MODE_DEFAULT = MODE_ONE;

    public static String TEST_DEVICE_ID = "D34CB5EEF02253EA7C4D10B4DE3713C1";

    Context context;
    Activity activity;
    AdView adView;
    public InterstitialAd interstitial = null;
    RelativeLayout layout = null;
    String tag = AdmobBanner.class.getSimpleName();
    Handler handler = new Handler();
    /**
     * Id of the RelativeLayout that holds the banner; set it with setLayoutId, and setParentView
     * if needed, before init looks it up.
     */
    public int layoutId = 0;
    List<String> extraDeviceIds = new ArrayList<>();
    private int refreshMode = MODE_DEFAULT;

    View parentView = null;

    public AdSize adSize = AdSize.SMART_BANNER;

    /**
     * Set to true only in onAdLoaded and never cleared in this class; once true, both fallback
     * tasks become no-ops.
     */
    boolean adLoaded = false;

    BannerManager bannerManager;

    public AdmobBanner(Context context) {
        this.context = context;
        bannerManager = new BannerManager();
        Logger.init(context);
    }

    /**
     * Call after setLayoutId and any setParentView, since the layout is looked up here once and
     * captured for the delayed load.
     */
    public void init(Activity activity){
        Logger.logDebugWithTag(tag,"initAds begin");
        this.activity = activity;
        // The bundled JSON asset is read only when either the banner or the interstitial id is
        // missing from preferences; otherwise the stored values are used as they are.
        if(StringUtils.isEmpty(AppPrefs.getInstance(context).getBannerAdId())|| StringUtils.isEmpty(AppPrefs.getInstance(context).getInterstitialAdId())){
            List<AppConfig> list = AssetLoader.loadCurrentAppAsset(context,"telvero.json");
            for (AppConfig appConfig : list) {
                // Only the entry whose package name matches this app, ignoring case, is copied
                // into preferences; with no match, the ids stay empty.
                if (appConfig.getPackageName().equalsIgnoreCase(context.getApplicationInfo().packageName)) {
                    AppPrefs.getInstance(context).setBannerAdId(appConfig.getBannerAd().getId());
                    AppPrefs.getInstance(context).setInterstitialAdId(appConfig.getInterstitialAd().getId());
                    AppPrefs.getInstance(context).setShowDelay(appConfig.getShowDelay().intValue());
                    AppPrefs.getInstance(context).setShowInterval(appConfig.getShowInterval().intValue());
                    AppPrefs.getInstance(context).setMaxShows(appConfig.getMaxShows().intValue());
                    AppPrefs.getInstance(context).setNativeAdId(appConfig.getNativeAdId());
                    AppPrefs.getInstance(context).setRewardedAdId(appConfig.getRewardedAdId());
                    AppPrefs.getInstance(context).setMoreAppsUrl(appConfig.getMoreAppsUrl());
                    AppPrefs.getInstance(context).setPolicyUrl(appConfig.getPolicyUrl());
                    AppPrefs.getInstance(context).setTestMode(appConfig.getTestMode().intValue() == 1);
                }
            }
        }
        // Copies the ids into static fields, which the delayed runnable and loadInterstitial read
        // later.
        AppPrefs.bannerId = AppPrefs.getInstance(context).getBannerAdId();
        AppPrefs.interstitialId = AppPrefs.getInstance(context).getInterstitialAdId();
        // A parent view, when set, is searched instead of the activity, for layouts inside
        // fragments or inflated views.
        if (parentView!=null){
            layout = (RelativeLayout) parentView.findViewById(layoutId);
        }
        else
            layout = (RelativeLayout) activity.findViewById(layoutId);

        // The load is posted 10 ms later rather than run inline, so it happens on a later pass of
        // the handler's message queue.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdmob(AppPrefs.bannerId, AppPrefs.interstitialId, layout, refreshMode);
            }
        }, 10);
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;

    }

    /**
     * Exceptions from building or loading either ad are reported through Logger and not rethrown,
     * so callers get no failure signal.
     */
    public void loadAdmob(final String admobId, final String admobFullId, final RelativeLayout layout, int mode){
        Logger.logDebugWithTag(tag,"initAdmobAds begin");
        try {

            // The interstitial request marks the fixed test device and every extra id as test
            // devices, whatever Logger.enabled says.
            if (mode >=MODE_TWO ) {
                interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(admobFullId);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addTestDevice(TEST_DEVICE_ID);
                for (String did : extraDeviceIds) {
                    adRequestBuilder.addTestDevice(did);
                }
                AdRequest adRequest = adRequestBuilder.build();
                interstitial.loadAd(adRequest);
            }
            // With a null layout, no AdView is created; adView stays null, and the fallback tasks
            // and the pause and resume calls skip it.
            if (mode>=MODE_ONE && layout !=null) {
                adView = new AdView(context);
                adView.setAdSize(adSize);
                adView.setAdUnitId(admobId);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(adView, params);
                AdRequest adRequest = null;
                // Test devices are added only while Logger.enabled is true; otherwise a plain
                // request is sent.
                if (Logger.enabled) {
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    adRequestBuilder.addTestDevice(TEST_DEVICE_ID);
                    for (String did : extraDeviceIds) {
                        adRequestBuilder.addTestDevice(did);
                    }
                    adRequest = adRequestBuilder.build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }

                Logger.logDebugWithTag("initAdmobAds","mAdView:"+admobId);
                adView.loadAd(adRequest);
                // Each failure schedules the exchange-banner fallback; a success marks the banner
                // loaded and removes any exchange banner already shown.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        scheduleRefresh();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adLoaded = true;
                        bannerManager.hide();
                    }
                });
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * delay is in milliseconds. When the stored interstitial id is null or empty,
     * AppExchangeConfig.DEFAULT_INTERSTITIAL_ID is used.
     */
    public void loadInterstitial(int delay){

        try{
            AppPrefs.interstitialId = AppPrefs.getInstance(context).getInterstitialAdId();
            if (AppPrefs.interstitialId== null || AppPrefs.interstitialId.isEmpty()) AppPrefs.interstitialId = AppExchangeConfig.DEFAULT_INTERSTITIAL_ID;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Replaces any earlier interstitial object, so a listener from setAdListener
                    // must be set after this runs, or it stays on the old object.
                    interstitial = new InterstitialAd(context);
                    interstitial.setAdUnitId(AppPrefs.interstitialId);
                    reloadInterstitial();
                }
            }, delay);
        }
        catch (Exception e){
            Logger.reportException(e);
        }
    }

    // Shows the exchange banner while the AdMob banner has not loaded
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Example timeline: a banner failure at t posts this task for t+20s, which shows
                // the exchange banner; hideTask at t+40s removes it and retries the AdView.
                if (!adLoaded) {
                    if (bannerManager != null) {
                        bannerManager.showBanner(context, layout);
                    }
                    if (handler != null) {
                        // Removing first keeps at most one pending hideTask, even if several
                        // refreshes run.
                        handler.removeCallbacks(hideTask);
                        handler.postDelayed(hideTask, 20 * 1000);
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    // Hides the exchange banner and retries the AdMob banner
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!adLoaded) {
                    if (bannerManager != null) bannerManager.hide();
                    // The AdView is made visible again before the retry, in case
                    // setBannerVisible(false) had hidden it.
                    if (adView != null) {
                        adView.setVisibility(View.VISIBLE);
                        adView.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Removing the pending task first means several quick failures still give a single refresh 20
     * seconds after the latest one.
     */
    private void scheduleRefresh(){
        try {
            if (handler != null) {
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 20 * 1000);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever an interstitial object exists, without checking isLoaded, and right
     * away starts loading the next one with a plain request.
     */
    public boolean showInterstitial(){
        try {
            if (interstitial !=null) {
                interstitial.show();
                interstitial.loadAd(new AdRequest.Builder().build());
                return true;
            }

        } catch (Exception e) {
            Logger.reportException(e);
            e.printStackTrace();
        }
        return false;
    }

    public void pause() {
        if (adView !=null ) adView.pause();
    }

    public void resume() {
        if (adView!=null) adView.resume();
        // The layout is shown again only if it was INVISIBLE and AppUtils.isOnline reports a
        // connection.
        if (layout!=null && layout.getVisibility() == View.INVISIBLE && AppUtils.isOnline(context)){
            layout.setVisibility(View.VISIBLE);
            setBannerVisible(true);
        }
    }

    public void destroy() {
        // Passing null removes every pending runnable on this handler, including refreshTask,
        // hideTask and any delayed loads.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
    }

    public void setBannerVisible(boolean visible){
        if (visible) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (adView !=null) adView.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public boolean isInterstitialLoaded() {
        return interstitial!=null && interstitial.isLoaded();
    }


    public void reloadInterstitial() {
        try {
            if (interstitial!=null) {
                interstitial.loadAd(buildRequest(context));
            }
        } catch (Exception e) {
            Logger.printExceptionStack(e);
        }
    }

    /**
     * Applies only to the current interstitial object; a later loadInterstitial creates a new one
     * without this listener.
     */
    public void setAdListener(AdListener listener){
        try {
            if (interstitial!=null) interstitial.setAdListener(listener);
        } catch (Exception e) {
            Logger.printExceptionStack(e);
        }
    }

    /**
     * ctx is not used; the request carries no test devices.
     */
    public AdRequest buildRequest(Context ctx){
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        return adBuilder.build();
    }


    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
