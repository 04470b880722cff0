/*
 * Keeps one shared instance that reads the app exchange store JSON and splits it into sections:
 * must-have, new-trend, video, grouped apps, quick links and all apps. The text comes first from a
 * private app file named after the configured content URL, and otherwise from a configured asset.
 * Each section is parsed into its own map, keyed by JSON entry name, and entries whose name
 * InstalledAppCache.hasApp reports are skipped. The map is then copied into a list. Getters load
 * on demand, calling loadStore while their list is still null, so callers need only a Context and
 * no prior setup.
 */
package com.selnedor.lib.ads.appstore;

import android.content.Context;
import android.widget.Toast;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.InstalledAppCache;
import com.selnedor.lib.config.AppExchangeConfig;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.a.GroupAppItem;
import com.selnedor.lib.model.a.MustHaveItem;
import com.selnedor.lib.model.a.NewTrendItem;
import com.selnedor.lib.model.a.QuickLinkItem;
import com.selnedor.lib.model.a.VideoItem;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.AssetLoader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that loads the app exchange store content and keeps it per section.
 */
public class AppStoreManager {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    static AppStoreManager instance;
    public static AppStoreManager getInstance() {
        if(instance==null)
            instance = new AppStoreManager();
        return instance;
    }
    /**
     * This is true only while loadStore runs, so a nested call on the same thread returns at once.
     * It is set back to false after each load so a later call can reload.
     */
    boolean initialized = false;

    /**
     * These are fixed AppItem records whose fields are set once in the static block below, when
     * the class is first loaded. Being public and static, they do not depend on getInstance or on
     * loadStore.
     */
    public static AppItem compassApp = new AppItem();
    public static AppItem toolsBoxApp = new AppItem();
    public static AppItem triviaApp = new AppItem();
    public static AppItem bubbleLevelApp = new AppItem();
    public static AppItem superheroesWallpaperApp = new AppItem();
    public static AppItem amoledWallpaperApp = new AppItem();
    public static AppItem darkopsWallpaperApp = new AppItem();


    static{
        // Each record gets a name, icon URL, install count as text, status, package name, English
        // and Vietnamese descriptions, category and empty metadata.
        compassApp.setName("Compass 360 for Android");
        compassApp.setIconUrl("http://cdn.example/exchangeAds/ico/icon_compass_1_144.png");
        compassApp.setInstalls("10000");
        compassApp.setStatus("active");
        compassApp.setPackageName("com.pro.app.compass");
        compassApp.setDescription("Over 5 Million downloads. Best Compass ever, help you find direction every where, every time, totally FREE and update best version");
        compassApp.setCategory("Tools");
        compassApp.setDescriptionVN("Trên 5 triệu lượt tải Ứng dụng La Bàn - Compass vô cùng chính xác, nhanh và nhẹ nhất trên điện thoại Android. Hoàn toàn miễn phí. Tải ngay để dùng khi cần xem hướng");
        compassApp.setMetaData("");

        toolsBoxApp.setName("Start Tools Box for Android");
        toolsBoxApp.setIconUrl("http://cdn.example/exchangeAds/ico/icon_abox.png");
        toolsBoxApp.setInstalls("100");
        toolsBoxApp.setStatus("active");
        toolsBoxApp.setPackageName("com.abox.swiss.knife");
        toolsBoxApp.setDescription("18 Smart tools for daily work: flashlight,compass,ruler,calculator,unit-converter,calendar, Best UI, Easy usage Totally FREE...");
        toolsBoxApp.setCategory("Tools");
        toolsBoxApp.setDescriptionVN("Trên 100 nghìn lượt tải. Tổng hợp 18 công cụ thông minh: đèn pin, la bàn, máy tính, thước, lịch, đổi đơn vị ... Cực chính xác, Miễn phí hoàn toàn");
        toolsBoxApp.setMetaData("");

        triviaApp.setName("Ai là triệu phú bản 2018");
        triviaApp.setIconUrl("http://cdn.example/exchangeAds/ico/com_gamev_thuthach_trieuphu.png");
        triviaApp.setInstalls("100");
        triviaApp.setStatus("active");
        triviaApp.setPackageName("com.gamev.thuthach.trieuphu");
        triviaApp.setDescription("Trên 100 nghìn lượt tải. Thư giãn, giải trí, tìm hiểu, học hỏi tư duy cùng Ai Là Triệu Phú Cực Đỉnh, miễn phí hoàn toàn, Giao diện đẹp, dễ chơi, thư viện câu hỏi phong phú");
        triviaApp.setCategory("");
        triviaApp.setDescriptionVN("Trên 100 nghìn lượt tải. Thư giãn, giải trí, tìm hiểu, học hỏi tư duy cùng Ai Là Triệu Phú Cực Đỉnh, miễn phí hoàn toàn, Giao diện đẹp, dễ chơi, thư viện câu hỏi phong phú");
        triviaApp.setMetaData("");

        bubbleLevelApp.setName("Bubble Level Pro");
        bubbleLevelApp.setIconUrl("http://cdn.example/exchangeAds/ico/com_abox_bubble_level.png");
        bubbleLevelApp.setInstalls("100");
        bubbleLevelApp.setStatus("active");
        bubbleLevelApp.setPackageName("com.abox.bubble.level");
        bubbleLevelApp.setDescription("Bubble Level Spirit Free 100% for your android, Download now");
        bubbleLevelApp.setCategory("");
        bubbleLevelApp.setDescriptionVN("Thước đo cân bằng nước, thước Nivo 3 chiều bọt nước Chính xác, Miễn phí hoàn toàn");
        bubbleLevelApp.setMetaData("");

        superheroesWallpaperApp.setName("Superheroes Wallpapers 4K");
        superheroesWallpaperApp.setIconUrl("http://cdn.example/exchangeAds/ico/com_telvero_superheroes_wallpaper_pattern_lockscreen_applock.png");
        superheroesWallpaperApp.setInstalls("100");
        superheroesWallpaperApp.setStatus("active");
        superheroesWallpaperApp.setPackageName("com.telvero.superheroes.wallpaper.pattern.lockscreen.applock");
        superheroesWallpaperApp.setDescription("Over 1 Million downloads. For the lovers of the fiction world and superheroes/superheroine, we provide you with a large collection of High Definition wallpapers and backgrounds that give your device a powerfull fantastic dimention");
        superheroesWallpaperApp.setCategory("Wallpapers-Entertainment");
        superheroesWallpaperApp.setDescriptionVN("Trên 1 triệu lượt tải. Ứng dụng cung cấp hình nền siêu đẹp, siêu nét, cao cấp và vô cùng sang trọng cũng như tinh tế cho màn hình điện thoại của bạn");
        superheroesWallpaperApp.setMetaData("");

        amoledWallpaperApp.setName("Super 11 AMOLED Wallpaper 4K Lock Screen");
        amoledWallpaperApp.setIconUrl("http://cdn.example/exchangeAds/ico/com_superamoled_wallpaper_pattern_lockcreen_applock.png");
        amoledWallpaperApp.setInstalls("100");
        amoledWallpaperApp.setStatus("active");
        amoledWallpaperApp.setPackageName("com.superamoled.wallpaper.pattern.lockcreen.applock");
        amoledWallpaperApp.setDescription("Over 1 Million downloads. For the lovers of the fiction world and superheroes/superheroine, we provide you with a large collection of High Definition wallpapers and backgrounds that give your device a powerfull fantastic dimention");
        amoledWallpaperApp.setCategory("Wallpapers-Entertainment");
        amoledWallpaperApp.setDescriptionVN("Trên 1 triệu lượt tải. Ứng dụng cung cấp hình nền siêu đẹp, siêu nét, cao cấp và vô cùng sang trọng cũng như tinh tế cho màn hình điện thoại của bạn");
        amoledWallpaperApp.setMetaData("");

        darkopsWallpaperApp.setName("AMOLED Wallpapers | Darkops 4K");
        darkopsWallpaperApp.setIconUrl("http://cdn.example/exchangeAds/ico/com_telvero_amoled4k_wallpaper_pattern_lockscreen_applock.png");
        darkopsWallpaperApp.setInstalls("100");
        darkopsWallpaperApp.setStatus("active");
        darkopsWallpaperApp.setPackageName("com.telvero.amoled4k.wallpaper.pattern.lockscreen.applock");
        darkopsWallpaperApp.setDescription("Over 1 Million downloads. For the lovers of the fiction world and superheroes/superheroine, we provide you with a large collection of High Definition wallpapers and backgrounds that give your device a powerfull fantastic dimention");
        darkopsWallpaperApp.setCategory("Wallpapers-Entertainment");
        darkopsWallpaperApp.setDescriptionVN("Trên 1 triệu lượt tải. Ứng dụng cung cấp hình nền siêu đẹp, siêu nét, cao cấp và vô cùng sang trọng cũng như tinh tế cho màn hình điện thoại của bạn");
        darkopsWallpaperApp.setMetaData("");
    }
    /**
     * Each section list stays null until its section is found in a loaded store. A getter whose
     * list is still null runs loadStore again on every call, including when the store never
     * contains that section.
     */
    List<MustHaveItem> mustHaveList = null;
    List<NewTrendItem> trendItems = null;
    List<NewTrendItem> newTrendList = null;
    List<GroupAppItem> groupList = null;
    List<VideoItem> videoList = null;
    List<QuickLinkItem> quickLinkList = null;
    List<AppItem> allAppList = null;
    /**
     * These map JSON entry names to parsed items. Each map is cleared before its section is
     * refilled, so entries dropped from the store do not survive a reload. Lists are filled from
     * map values, so list order follows HashMap iteration, not the order in the JSON.
     */
    HashMap<String, MustHaveItem> mustHaveMap = new HashMap<String, MustHaveItem>();
    HashMap<String, NewTrendItem> newTrendMap = new HashMap<String, NewTrendItem>();
    HashMap<String, NewTrendItem> trendMap = new HashMap<String, NewTrendItem>();
    HashMap<String, GroupAppItem> groupMap = new HashMap<String, GroupAppItem>();
    HashMap<String, VideoItem> videoMap = new HashMap<String, VideoItem>();
    HashMap<String, QuickLinkItem> quickLinkMap = new HashMap<String, QuickLinkItem>();
    HashMap<String, AppItem> allAppMap = new HashMap<String, AppItem>();
    /**
     * Reads the whole store text, parses it once and rebuilds every section that is present,
     * leaving absent sections as they were. Any exception after the file read, such as malformed
     * JSON, goes to Logger.reportException. Sections after the failing one are then not updated.
     */
    public synchronized void loadStore(Context context)
    {
        if(!initialized) {
            initialized = true;
            String fileName = null;
            try {
                // The local file name is derived from the configured store content URL. If that
                // URL is malformed, the stack trace is printed and the name stays null.
                fileName = AppUtils.extractFileName(new URL(AppExchangeConfig.storeContentUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Logger.logDebug("=========== initAppStoreContentFromAsset from fileName:" + fileName);
            // Starts empty so that the asset fallback and the emptiness check below still work
            // when no local file could be read.
            String line = "";
            try {
                try {
                    // openFileInput reads from the app's private files directory. A missing file
                    // lands in the FileNotFoundException branch, which leaves line empty.
                    FileInputStream fin = context.openFileInput(fileName);
                    if (fin != null || fin.available()>0) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fin));
                        String readLine;
                        while ((readLine = bufferedReader.readLine()) != null) {
                            // Lines are joined with no separator, which keeps JSON valid because
                            // newlines between tokens are only whitespace; for example "{\"a\":"
                            // and "1}" become "{\"a\":1}".
                            line += readLine;
                        }
                        // Trimming makes text that is only whitespace count as empty in the checks
                        // below.
                        line = line.trim();
                        bufferedReader.close();
                        fin.close();
                    }
                } catch (FileNotFoundException e) {
                    Logger.printExceptionStack(e);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The asset is read only when an asset name is configured and the private file
                // gave no text, so the private file takes priority over the bundled asset.
                if (AppExchangeConfig.storeAssetName != null && AppExchangeConfig.storeAssetName.length() > 0 && (line == null || line.isEmpty())) {
                    line = AssetLoader.readAssetText(context, AppExchangeConfig.storeAssetName);
                    Logger.logDebug("=========== initAppStoreContentFromAsset from asset file:" + AppExchangeConfig.storeAssetName + "\nGot content line:" + line);

                } else {
                    Logger.logDebug("=========== initAppStoreContentFromAsset from host file:" + fileName + "\nGot content line:" + line);
                }
                // When neither source gives text, nothing is parsed and earlier section data is
                // kept. The toast appears only when Logger.enabled is set.
                if (line.isEmpty() || line.length() <= 0) {
                    if (Logger.enabled)
                        Toast.makeText(context, "Load app exchange store from host return empty", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject = new JSONObject(line);
                    // optJSONObject returns null for an absent key, so a store without this
                    // section just skips it; every section below is looked up the same way.
                    JSONObject jsonMustHave = jsonObject.optJSONObject("AppExchange_must_have");
                    // getJSONObject throws JSONException when "values" is missing or not an
                    // object. That jumps to the outer catch and leaves this section and all later
                    // ones unchanged.
                    if (jsonMustHave != null && jsonMustHave.getJSONObject("values") != null) {
                        JSONObject jsonMustHaveVals = jsonMustHave.getJSONObject("values");
                        // On Android, names() returns null for an empty object. The loop's
                        // length() call then throws into the outer catch after the map below has
                        // already been cleared.
                        JSONArray jsonArrayMHValsNames = jsonMustHaveVals.names();
                        mustHaveMap.clear();
                        for (int i = 0; i < jsonArrayMHValsNames.length(); i++) {
                            // Each entry key is checked against InstalledAppCache, and an entry
                            // whose key that cache reports is only logged, never stored.
                            if (!InstalledAppCache.hasApp(jsonArrayMHValsNames.get(i).toString())) {
                                JSONObject jsonObjectMustHave = jsonMustHaveVals.getJSONObject(jsonArrayMHValsNames.get(i).toString());
                                if (jsonObjectMustHave != null) {
                                    MustHaveItem mustHaveItem = new MustHaveItem();
                                    mustHaveItem.readJson(jsonObjectMustHave);
                                    mustHaveMap.put(jsonArrayMHValsNames.get(i).toString(), mustHaveItem);
                                }
                            } else {
                                Logger.logDebug("initAppStoreContentFromAsset reject installed app " + jsonArrayMHValsNames.get(i).toString());
                            }
                        }
                        // The list object is created once and then refilled in place by clear and
                        // addAll, so a list reference a getter returned earlier sees the new
                        // content.
                        if (mustHaveList == null)
                            mustHaveList = new LinkedList<>();
                        mustHaveList.clear();
                        mustHaveList.addAll(mustHaveMap.values());
                    }
                    JSONObject jsonNewTrend = jsonObject.optJSONObject("AppExchange_new_trend");
                    // The new-trend, video, quick-link and all-app sections follow the same steps
                    // as must-have, differing only in item type and in whether readJson or
                    // fromJson parses each entry.
                    if (jsonNewTrend != null && jsonNewTrend.getJSONObject("values") != null) {
                        JSONObject jsonNewTrendVals = jsonNewTrend.getJSONObject("values");
                        JSONArray jsonArrayNTValsNames = jsonNewTrendVals.names();
                        newTrendMap.clear();
                        for (int i = 0; i < jsonArrayNTValsNames.length(); i++) {
                            if (!InstalledAppCache.hasApp(jsonArrayNTValsNames.get(i).toString())) {
                                JSONObject jsonObjectNewTrend = jsonNewTrendVals.getJSONObject(jsonArrayNTValsNames.get(i).toString());
                                if (jsonObjectNewTrend != null) {
                                    NewTrendItem newTrendItem = new NewTrendItem();
                                    newTrendItem.readJson(jsonObjectNewTrend);
                                    newTrendMap.put(jsonArrayNTValsNames.get(i).toString(), newTrendItem);
                                }
                            } else {
                                Logger.logDebug("initAppStoreContentFromAsset reject installed app " + jsonArrayNTValsNames.get(i).toString());
                            }
                        }
                        if (newTrendList == null)
                            newTrendList = new LinkedList<NewTrendItem>();
                        newTrendList.clear();
                        newTrendList.addAll(newTrendMap.values());
                    }
                    JSONObject jsonVideo = jsonObject.optJSONObject("AppExchange_video");
                    if (jsonVideo != null && jsonVideo.getJSONObject("values") != null) {
                        JSONObject jsonVideoVals = jsonVideo.getJSONObject("values");
                        JSONArray jsonArrayVideoValsNames = jsonVideoVals.names();
                        videoMap.clear();
                        for (int i = 0; i < jsonArrayVideoValsNames.length(); i++) {
                            if (!InstalledAppCache.hasApp(jsonArrayVideoValsNames.get(i).toString())) {
                                JSONObject jsonObjectNVideo = jsonVideoVals.getJSONObject(jsonArrayVideoValsNames.get(i).toString());
                                if (jsonObjectNVideo != null) {
                                    VideoItem videoItem = new VideoItem();
                                    videoItem.readJson(jsonObjectNVideo);
                                    videoMap.put(jsonArrayVideoValsNames.get(i).toString(), videoItem);
                                }
                            } else {
                                Logger.logDebug("initAppStoreContentFromAsset reject installed app " + jsonArrayVideoValsNames.get(i).toString());
                            }
                        }
                        if (videoList == null)
                            videoList = new LinkedList<VideoItem>();
                        videoList.clear();
                        videoList.addAll(videoMap.values());
                    }
                    JSONObject jsonGroup = jsonObject.optJSONObject("AppExchange_group_app");
                    if (jsonGroup != null && jsonGroup.getJSONObject("values") != null) {
                        JSONObject jsonGroupVals = jsonGroup.getJSONObject("values");
                        JSONArray jsonArrayGrValsNames = jsonGroupVals.names();
                        groupMap.clear();
                        // every group takes three consecutive entries
                        for (int i = 0; i < jsonArrayGrValsNames.length() / 3; i++) {
                            // Names are used three per group. With 7 names, i=0 reads names 0, 1
                            // and 2, i=1 reads names 3, 4 and 5, and name 6 is never read. Fewer
                            // than 3 names make no group at all.
                            List<AppItem> sublistApp = new LinkedList<AppItem>();
                            if(jsonArrayGrValsNames.length() > 3*i) {
                                // An installed app is left out of its group rather than dropping
                                // the whole group. A group can therefore hold 0 to 3 apps, and it
                                // is stored even when all three are installed.
                                if (!InstalledAppCache.hasApp(jsonArrayGrValsNames.get(3*i).toString())) {
                                    sublistApp.add(new AppItem().fromJson(jsonGroupVals.getJSONObject(jsonArrayGrValsNames.get(3*i).toString())));
                                }
                            }
                            if(jsonArrayGrValsNames.length() > 3*i+1) {
                                if (!InstalledAppCache.hasApp(jsonArrayGrValsNames.get(3*i+1).toString())) {
                                    sublistApp.add(new AppItem().fromJson(jsonGroupVals.getJSONObject(jsonArrayGrValsNames.get(3*i+1).toString())));
                                }
                            }
                            if(jsonArrayGrValsNames.length() > 3*i+2) {
                                if (!InstalledAppCache.hasApp(jsonArrayGrValsNames.get(3*i+2).toString())) {
                                    sublistApp.add(new AppItem().fromJson(jsonGroupVals.getJSONObject(jsonArrayGrValsNames.get(3*i+2).toString())));
                                }
                            }
                            GroupAppItem groupAppItem = new GroupAppItem();
                            groupAppItem.setApps(sublistApp);
                            groupMap.put(jsonArrayGrValsNames.get(i).toString(), groupAppItem);
                        }
                        if (groupList == null)
                            groupList = new LinkedList<GroupAppItem>();
                        groupList.clear();
                        groupList.addAll(groupMap.values());
                    }
                    JSONObject jsonQuickLink = jsonObject.optJSONObject("AppExchange_quick_link");
                    if (jsonQuickLink != null && jsonQuickLink.getJSONObject("values") != null) {
                        JSONObject jsonQuickLinkVals = jsonQuickLink.getJSONObject("values");
                        JSONArray jsonArrayQlValsNames = jsonQuickLinkVals.names();
                        quickLinkMap.clear();
                        for (int i = 0; i < jsonArrayQlValsNames.length(); i++) {
                            if (!InstalledAppCache.hasApp(jsonArrayQlValsNames.get(i).toString())) {
                                JSONObject jsonObjectQlVideo = jsonQuickLinkVals.getJSONObject(jsonArrayQlValsNames.get(i).toString());
                                if (jsonObjectQlVideo != null) {
                                    QuickLinkItem quickLinkItem = new QuickLinkItem();
                                    quickLinkItem.fromJson(jsonObjectQlVideo);
                                    quickLinkMap.put(jsonArrayQlValsNames.get(i).toString(), quickLinkItem);
                                }
                            } else {
                                Logger.logDebug("initAppStoreContentFromAsset AppExchange_quick_link: reject installed app " + jsonArrayQlValsNames.get(i).toString());
                            }
                        }
                        if (quickLinkList == null)
                            quickLinkList = new LinkedList<QuickLinkItem>();
                        quickLinkList.clear();
                        quickLinkList.addAll(quickLinkMap.values());
                    }
                    // With the same installed filter, allAppList holds only store entries whose
                    // key InstalledAppCache does not report.
                    JSONObject jsonAllApp = jsonObject.optJSONObject("AppExchange_all_app");
                    if (jsonAllApp != null && jsonAllApp.getJSONObject("values") != null) {
                        JSONObject jsonAllAppVals = jsonAllApp.getJSONObject("values");
                        JSONArray jsonArrayAllAppValsNames = jsonAllAppVals.names();
                        allAppMap.clear();
                        for (int i = 0; i < jsonArrayAllAppValsNames.length(); i++) {
                            if (!InstalledAppCache.hasApp(jsonArrayAllAppValsNames.get(i).toString())) {
                                JSONObject jsonObjectAllApp = jsonAllAppVals.getJSONObject(jsonArrayAllAppValsNames.get(i).toString());
                                if (jsonObjectAllApp != null) {
                                    AppItem appItem = new AppItem();
                                    appItem.fromJson(jsonObjectAllApp);
                                    allAppMap.put(jsonArrayAllAppValsNames.get(i).toString(), appItem);
                                }
                            } else {
                                Logger.logDebug("initAppStoreContentFromAsset AppExchange_quick_link: reject installed app " + jsonArrayAllAppValsNames.get(i).toString());
                            }
                        }
                        if (allAppList == null)
                            allAppList = new LinkedList<AppItem>();
                        allAppList.clear();
                        allAppList.addAll(allAppMap.values());
                    }
                }
            } catch (Exception e) {
                // Catches everything raised while parsing and reading items. The error is reported
                // rather than thrown, so callers get whatever lists existed before, which may be
                // null.
                Logger.reportException(e);
            }
            // Reset after every load, failed ones included, so the next getter that finds its list
            // null reads the store again.
            initialized = false;
        }
    }

    /**
     * Loads the store on first use and returns the shared list object. The result can still be
     * null if the store had no must-have section or parsing failed before reaching it.
     */
    public List<MustHaveItem> getMustHaveList(Context context) {
        if(mustHaveList==null)
            loadStore(context);
        return mustHaveList;
    }

    /**
     * Uses the same null-then-load rule. The load rebuilds every section present, so this call can
     * also refresh the other lists.
     */
    public List<NewTrendItem> getNewTrendList(Context context) {
        if(newTrendList==null)
            loadStore(context);
        return newTrendList;
    }

    /**
     * Video items follow the same rule: null until a loaded store contains the video section.
     */
    public List<VideoItem> getVideoList(Context context) {
        if(videoList==null)
            loadStore(context);
        return videoList;
    }

    /**
     * Groups come from the three-names-per-group parsing, so each GroupAppItem can hold fewer than
     * three apps.
     */
    public List<GroupAppItem> getGroupList(Context context) {
        if(groupList==null)
            loadStore(context);
        return groupList;
    }

    /**
     * A store without a quick-link section leaves this null, and each call then reads and parses
     * the whole store again.
     */
    public List<QuickLinkItem> getQuickLinkList(Context context) {
        if(quickLinkList==null)
            loadStore(context);
        return quickLinkList;
    }
}
