/*
 * Shows a list of wallpapers in one expandable group, plus a spinner of related apps and two ad
 * slots. onCreateView builds the spinner from two resource arrays, registers a connectivity
 * receiver, and starts loadWallpapers only when AppUtils.isWifiConnected returns true; otherwise
 * it shows the network-unavailable layout. loadWallpapers fills the list from the local database
 * when every album channel is already marked loaded. In other cases it calls
 * loadWallpapersFromServer, which fetches one channel at a time, saves each result and marks that
 * channel in preferences. The wallpapers list, the loading flag and the adapter are shared by the
 * load path, the server callbacks and the receiver.
 */
package com.telvero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.appstore.AppStoreActivity;
import com.selnedor.lib.banner.AppConfigService;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.telvero.MyApplication;
import com.telvero.activity.wallpaper.WallpaperList;
import com.telvero.activity.wallpaper.WallpaperLoader;
import com.telvero.activity.wallpaper.WallpaperLocalActivity;
import com.telvero.adapter.WallpaperGroupAdapter;
import com.telvero.db.wallpaper.WallpaperItemHelper;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class RecommendedWallpaperFragment extends Fragment {

    WallpaperGroupAdapter adapter;
    ImageButton localWallpaperButton;
    ExpandableListView expandableList;
    ImageView loadingView;
    View networkUnavailableLayout;
    Context context;
    Spinner appSpinner;
    WallpaperItemHelper itemHelper;
    /**
     * Accumulates every wallpaper shown, from the database or from successive channel loads;
     * buildGroups copies it into the adapter's single group.
     */
    List<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    RecommendedWallpaperFragment.ConnectivityReceiver connectivityReceiver = new RecommendedWallpaperFragment.ConnectivityReceiver();
    /**
     * Carries the delayed next-channel loads, so onDestroy can cancel them in one call.
     */
    Handler handler = new Handler();
    /**
     * True from the start of loadWallpapers until a server response arrives or no channel is
     * configured; the receiver checks it so it does not start a second load.
     */
    boolean loading = false;
    /**
     * appNames and appPackages are parallel: spinner position i shows appNames[i] and selects
     * appPackages[i].
     */
    private String[] appNames;
    private String[] appPackages;
    WallpaperItem defaultItem = new WallpaperItem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because the view setup and the load path use it before and after
        // attachment callbacks.
        context = getContext();
        // Created before the view exists so onCreateView can attach it straight to the list.
        adapter = new WallpaperGroupAdapter(getActivity());
    }

    /**
     * Wires the local-wallpaper button to log an event and open WallpaperLocalActivity.
     */
    private void initLocalWallpaperButton(View rootView) {
        ImageButton imbLocal = ((ImageButton) rootView.findViewById(R.id.imbLocalWallpaper));
        imbLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("ACTIVITY_WALL_LOCAL");
                Intent intent = WallpaperLocalActivity.createIntent(getContext());
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommended_wallpaper, container, false);

        appNames = getActivity().getResources().getStringArray(R.array.list_app_name);
        appPackages = getActivity().getResources().getStringArray(R.array.list_app_package);
        // Appending to both arrays keeps them parallel and guarantees this app has an entry. For
        // example, three packages without this one become four, with this app at index 3.
        if (!AppUtils.containsString(appPackages, context.getPackageName())) {
            appNames = AppUtils.appendElement(appNames, context.getString(R.string.app_name));
            appPackages = AppUtils.appendElement(appPackages, context.getPackageName());
        }
        expandableList = (ExpandableListView) rootView.findViewById(R.id.expandListview);
        expandableList.setAdapter(adapter);
        // Any scroll hides the network-unavailable layout; that view is looked up further down,
        // before any scroll can fire.
        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                networkUnavailableLayout.setVisibility(View.GONE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        loadingView = (ImageView) rootView.findViewById(R.id.loading_wallpaper);
        networkUnavailableLayout = rootView.findViewById(R.id.network_unavailable_layout);
        localWallpaperButton = (ImageButton) rootView.findViewById(R.id.imbLocalWallpaper);
        appSpinner = (Spinner) rootView.findViewById(R.id.spinnerApp);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, appNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        appSpinner.setAdapter(spinnerAdapter);
        // Preselects this app's entry; the listener ignores a selection of the current package, so
        // this selection opens nothing.
        int index = AppUtils.indexOfIgnoreCase(appPackages, getActivity().getPackageName());
        appSpinner.setSelection(index);
        appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both Exception and OutOfMemoryError from launching or opening the store page are
                // reported rather than propagated.
                try {
                    String packageSelected = appPackages[position];
                    EventTracker.logEvent("KEY_SELECT_WALLPAPER" + packageSelected);
                    // another app: launch it if installed, otherwise open its store page
                    if (!packageSelected.equalsIgnoreCase(getActivity().getPackageName())) {
                        if (AppUtils.isPackageInstalled(packageSelected, getActivity().getPackageManager())) {
                            Intent LaunchIntent =
                                    getActivity().getPackageManager().getLaunchIntentForPackage(packageSelected);
                            startActivity(LaunchIntent);
                        } else {
                            AppUtils.openMoreApp(getActivity(), packageSelected);
                        }
                    }
                } catch (Exception | OutOfMemoryError ex) {
                    Logger.reportThrowable(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        initLocalWallpaperButton(rootView);
        itemHelper = WallpaperItemHelper.getInstance(context);
        // The receiver is registered on the activity, which is why onDestroy unregisters it
        // through getActivity().
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (AppUtils.isWifiConnected(getActivity(), true)) {
            loadWallpapers();
        } else {
            showNetworkUnavailable();
        }

        //show ads
        {
            // The banner attaches itself inside adsRelativeLayout of this root view.
            AdmobBanner admobBanner = new AdmobBanner(context);
            admobBanner.setLayoutId(R.id.adsRelativeLayout);
            admobBanner.setParentView(rootView);
            admobBanner.init(getActivity());
        }
        {
            // The ad container follows the same connectivity check as the wallpaper load.
            if (AppUtils.isWifiConnected(getActivity(), true)) {
                rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
            }
        }
        //icon ad
        {
            // In debug mode the icon opens AppStoreActivity; otherwise AppConfigService decides
            // between showing an icon ad and hiding its container rl_iconad.
            if (AppStoreActivity.debugMode) {
                rootView.findViewById(R.id.imageViewIconAds).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), AppStoreActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                AppConfigService appConfigService = new AppConfigService(context);

                if(appConfigService.canShowInterstitial()) {
                    com.mikhaellopez.circularimageview.IconAdService adService = new com.mikhaellopez.circularimageview.IconAdService();
                    adService.showIconAd(context, new Handler(), (ImageView) rootView.findViewById(R.id.imageViewIconAds));
                }else{
                    rootView.findViewById(R.id.rl_iconad).setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending next-channel load, so the chain stops with the fragment.
        handler.removeCallbacksAndMessages(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; this catch reports that instead of crashing.
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }


    /**
     * Starts the spinner and chooses the source: database, server, or nothing when no album
     * channels are set.
     */
    private void loadWallpapers() {
        loading = true;
        loadingView.setVisibility(View.VISIBLE);

        defaultItem.setNativeAds(true);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fast_rotate);
        loadingView.setAnimation(anim);
        loadingView.getAnimation().startNow();
        // Everything previously saved by itemHelper.saveWallpapers after server loads.
        final ArrayList<WallpaperItem> wallpaperInDao = itemHelper.getAllWallpaper();
        Logger.logError("Wallpaper version:" + AppSettings.getInstance(context).getWallpaperVersion());
        // The album is a comma-separated list of channel ids. Each id doubles as a preference key
        // that is set true once that channel's server load succeeded.
        String strChannelIds = AppSettings.getInstance(context).getAlbum();
        // Stays true only if every non-empty id is flagged, and also when the album is empty. For
        // "a,,b" with a flagged and b not, it becomes false; the empty entry is skipped.
        boolean isLoadedFull = true;
        if (strChannelIds.length() > 0) {
            String[] arrChannelId = strChannelIds.split(",");
            if (arrChannelId != null && arrChannelId.length > 0) {
                for (String channelId : arrChannelId) {
                    if (channelId != null && channelId.length() > 0) {
                        if (!AppSettings.getInstance(context).getPrefs().getBoolean(channelId, false)) {
                            isLoadedFull = false;
                        }
                    }
                }
            }
        }
        // For example, with all channels flagged, no update pending and 50 saved rows, the
        // database path runs; an unflagged channel, a pending update or zero rows sends it to the
        // server.
        if (!isLoadedFull || AppSettings.getInstance(context).isNeedUpdateWallpaper()
                || wallpaperInDao.size() == 0) {
            Logger.logError("===============================================================================================");
            Logger.logError("================================================= load from Internet ==============================================");
            Logger.logError("===============================================================================================");
            if (strChannelIds.length() > 0) {
                String[] arrChannelId = strChannelIds.split(",");
                if (arrChannelId != null && arrChannelId.length > 0) {
                    // The full channel list is passed on; loadWallpapersFromServer itself skips
                    // the ones already flagged.
                    loadWallpapersFromServer(Arrays.asList(arrChannelId));
                }
            } else {
                // With no channels there is nothing to fetch, so the spinner stops and loading is
                // cleared here.
                loading = false;
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        } else {
            Logger.logError("===============================================================================================");
            Logger.logError("================================================= load from DAO ==============================================");
            Logger.logError("===============================================================================================");
            // Database path: all saved items go into the single group, and the first group is
            // expanded when there is anything to show.
            wallpapers.addAll(wallpaperInDao);
            adapter.setGroups(buildGroups(wallpapers));
            adapter.notifyDataSetChanged();
            if (wallpapers.size() > 0) {
                expandableList.setVisibility(View.VISIBLE);
                expandableList.expandGroup(0);
            }
            // The spinner is stopped only if it is visible and still animating.
            if (loadingView.getVisibility() == View.VISIBLE) {
                if (loadingView.getAnimation() != null) {
                    loadingView.clearAnimation();
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Loads the channels one after another, skipping those already loaded, with a pause between requests.
    private void loadWallpapersFromServer(final List<String> channelIdsNotLoadedList) {
        // An empty or null list ends the chain.
        if (channelIdsNotLoadedList == null || channelIdsNotLoadedList.size() == 0) {
            return;
        }
        try {
            // Splits the list into head and tail; for [a, b, c] it loads a now and passes [b, c]
            // on. The tail is copied into a new list rather than kept as a subList view.
            final String channelIdNext = channelIdsNotLoadedList.get(0);
            final List<String> channelIds = new LinkedList<>();
            if (channelIdsNotLoadedList.size() > 1) {
                channelIds.addAll(channelIdsNotLoadedList.subList(1, channelIdsNotLoadedList.size()));
            }
            // Only a non-empty id whose preference flag is still false is fetched; any other id is
            // skipped at once by recursing on the tail.
            if (channelIdNext != null && channelIdNext.length() > 0 && !AppSettings.getInstance(context).getPrefs().getBoolean(channelIdNext, false)) {
                // The loader is started from the UI thread, and its listener touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WallpaperLoader wallpaperLoader = WallpaperLoader.getInstance(getActivity().getApplicationContext());
                            wallpaperLoader.loadWallpapers(new WallpaperLoader.WallpaperLoadListener() {
                                @Override
                                public void onWallpapersLoaded(final List<WallpaperItem> resultWallpapers) {
                                    // The first response, successful or not, hides the spinner.
                                    if (loadingView.getVisibility() == View.VISIBLE) {
                                        if (loadingView.getAnimation() != null) {
                                            loadingView.clearAnimation();
                                            loadingView.setVisibility(View.GONE);
                                        }
                                    }

                                    if (resultWallpapers != null) {
                                        // Only the first batch is shuffled, when the list is still
                                        // empty; later channels are appended in the order
                                        // received.
                                        if (wallpapers != null && wallpapers.size() == 0) {
                                            Collections.shuffle(resultWallpapers);
                                        }
                                        wallpapers.addAll(resultWallpapers);
                                        adapter.setGroups(buildGroups(wallpapers));
                                    } else {
                                        // A null result means the fetch failed. The channel stays
                                        // unflagged, so a later loadWallpapers tries it again.
                                        showNetworkUnavailable();
                                    }
                                    // Runs after the null branch too, so once anything is loaded
                                    // the list is shown again, even over the unavailable layout.
                                    if (wallpapers.size() > 0) {
                                        expandableList.setVisibility(View.VISIBLE);
                                        expandableList.expandGroup(0);
                                    }

                                    if (resultWallpapers != null) {
                                        // Saving and flagging happen only for a non-null result;
                                        // the flag is what lets loadWallpapers later choose the
                                        // database.
                                        itemHelper.saveWallpapers(resultWallpapers);
                                        AppSettings.getInstance(context).getPrefs().putBoolean(channelIdNext, true);
                                    }
                                    loading = false;
                                    // The next channel is requested 10000 ms (10 s) later, whether
                                    // or not this one succeeded, through the field handler that
                                    // onDestroy clears.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadWallpapersFromServer(channelIds);
                                        }
                                    }, 10000);
                                }
                            }, channelIdNext);
                        } catch (Exception exception) {
                            Logger.reportException(exception);
                        }
                    }
                });
            } else {
                loadWallpapersFromServer(channelIds);
            }
        } catch (Exception exception) {
            Logger.reportException(exception);
        }
    }

    /**
     * Wraps all items into one WallpaperList, so the adapter always gets exactly one group, empty
     * when the input is empty. The items are copied into a new list, not shared with the caller's
     * list.
     */
    private List<WallpaperList> buildGroups(List<WallpaperItem> wallpaperItems) {
        List<WallpaperList> groups = new ArrayList<WallpaperList>();
        WallpaperList wallpaperList = new WallpaperList();
        Iterator<WallpaperItem> iterator = wallpaperItems.iterator();
        List<WallpaperItem> parents = new ArrayList<>();
        while (iterator.hasNext()) {
            WallpaperItem wallpaperItem = iterator.next();
            parents.add(wallpaperItem);
        }
        wallpaperList.wallpapers = parents;
        groups.add(wallpaperList);
        return groups;
    }


    /**
     * Hides both the spinner and the list, leaving only the unavailable layout.
     */
    private void showNetworkUnavailable() {
        loadingView.setVisibility(View.GONE);
        networkUnavailableLayout.setVisibility(View.VISIBLE);
        expandableList.setVisibility(View.GONE);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees the application-wide memory cache when the system reports low memory.
        MyApplication.getInstance().clearMemoryCache();
    }

    /**
     * Reacts to connectivity broadcasts. On connection it starts a load only if nothing is loaded
     * and none is running, and otherwise re-shows the list. On disconnection or any error it shows
     * the unavailable layout.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppUtils.isWifiConnected(getActivity(), true)) {
                    networkUnavailableLayout.setVisibility(View.GONE);
                    if (wallpapers.size() == 0 && !loading) {
                        loadWallpapers();
                    } else {
                        expandableList.setVisibility(View.VISIBLE);
                    }
                } else {
                    showNetworkUnavailable();
                }
            } catch (Exception e) {
                Logger.reportException(e);
                showNetworkUnavailable();
            }
        }
    }


}
