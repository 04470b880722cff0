/*
 * Fetches a category's wallpaper list as JSON and turns each entry into a WallpaperItem for a
 * caller's listener. loadWallpapers checks on a new thread whether the primary URL, built from
 * AppConfigService's base URL, answers with HTTP 200. If it does not, it switches to a fallback
 * URL from the app controller. It then hands the request to AQuery, whose callback parses the
 * picture_list array and records the server's wallpaper version. One shared loader is available
 * through getInstance.
 */
package com.telvero.activity.wallpaper;

import android.content.Context;
import android.os.StrictMode;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.AppConfigService;
import com.telvero.MyApplication;
import com.telvero.utils.AppSettings;
import com.telvero.model.WallpaperItem;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperLoader {
    private AQuery jsonLoader;
    /**
     * Static, so it is shared by every loader and call; each loadWallpapers call overwrites it
     * before its thread reads it.
     */
    private static String currentUrl="";
    private static WallpaperLoader instance;



    /**
     * The first caller's Context builds the shared AQuery; the Context argument of later calls is
     * ignored.
     */
    public static WallpaperLoader getInstance(Context context){
        if(instance==null){
            instance = new WallpaperLoader(context);
        }
        return instance;
    }

    public WallpaperLoader(Context context) {
        this.jsonLoader = new AQuery(context);
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. Any exception leads to a second try
     * with the default GET method, and to false if that also throws. Each try waits up to 30
     * seconds to connect and 30 to read, so a call can block for about two minutes at most.
     */
    public static boolean isUrlReachable(String destUrl) {
        HttpURLConnection con;
        int code=0;
        try {
            // Allowing everything in the calling thread's StrictMode policy keeps network access
            // on that thread from being flagged.
            android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // setFollowRedirects is static, so turning it off affects every HttpURLConnection
            // created afterwards in the process; a redirect reply such as 301 counts as
            // unreachable here.
            HttpURLConnection.setFollowRedirects(false);
            con = (HttpURLConnection) new URL(destUrl).openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestMethod("HEAD");
            code = con.getResponseCode();
            con.disconnect();
            return (code == HttpURLConnection.HTTP_OK);
        }
        catch (Exception e) {
            e.printStackTrace();

            // Fall back to a plain GET request
            try {
                HttpURLConnection.setFollowRedirects(false);
                con = (HttpURLConnection) new URL(destUrl).openConnection();
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                code =  con.getResponseCode();
                con.disconnect();
                return code == HttpURLConnection.HTTP_OK;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }


        }

    }

    /**
     * Loads the wallpapers of the given category and invokes {@link com.telvero.activity.wallpaper.WallpaperLoader.WallpaperLoadListener#onWallpapersLoaded(java.util.List)} when the operation is complete.
     * @param listener Receives the wallpapers, an empty list if none could be read, or null if nothing was loaded.
     * @param catId The category id.
     */
    public void loadWallpapers(final WallpaperLoadListener listener, final String catId){
        // For example, category id 12 gives the base URL followed by "WP/12.json".
        currentUrl = AppConfigService.getBaseUrl()+"WP/"+catId+".json";

        Logger.logDebug("LOAD WALL "+ currentUrl);
        // the reachability check blocks, so it runs off the main thread; AQuery calls back on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!isUrlReachable(currentUrl)){
                    // The fallback appends the id directly, without "WP/" or ".json".
                    currentUrl = MyApplication.mainController.wallpaperUrl+catId;
                }
                jsonLoader.ajax( currentUrl,JSONObject.class, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String s, JSONObject ob, AjaxStatus status) {
                        if ( ob != null){
                            try {
                                JSONArray jsonArray = ob.optJSONArray("picture_list");
                                int wallpaperVersion = ob.optInt("wallpaperVersion");
                                // Stores the response's version whenever it is not lower than the
                                // one already stored; a missing field reads as 0.
                                if(wallpaperVersion>=AppSettings.getInstance(null).getWallpaperVersion()) {
                                    AppSettings.getInstance(null).setWallpaperVersion(wallpaperVersion);
                                    Logger.logError("Save Wallpaper Version in version list json");
                                }

                                if(jsonArray!=null ){
                                    List<WallpaperItem> wallpapers = new ArrayList<WallpaperItem>();
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        WallpaperItem wallpaperItem = new WallpaperItem();
                                        // getString throws if an entry lacks url, which sends the
                                        // whole response to the empty-list case and drops any
                                        // entries already parsed.
                                        wallpaperItem.setUrl(item.getString("url"));
                                        // The id is the URL's String hash code as a long, so equal
                                        // URLs give equal ids and the value can be negative.
                                        wallpaperItem.setId(Long.parseLong(""+wallpaperItem.url.hashCode()));
                                        wallpaperItem.setSavedPath("");
                                        wallpaperItem.setTags("");
                                        wallpaperItem.setChecked(0);

                                        // When an entry has no thumbnail_url, the full image URL
                                        // is used as its thumbnail.
                                        if( item.has("thumbnail_url")){
                                            wallpaperItem.thumbnail = item.getString("thumbnail_url");
                                        }else{
                                            wallpaperItem.thumbnail = item.getString("url");
                                        }
                                        wallpapers.add(wallpaperItem);
                                    }

                                    listener.onWallpapersLoaded(wallpapers);
                                }
                                else {
                                    listener.onWallpapersLoaded(new ArrayList<WallpaperItem>());
                                }
                            }
                            catch (JSONException e) {
                                  Logger.reportThrowable(e);
                                listener.onWallpapersLoaded(new ArrayList<WallpaperItem>());
                            }
                        }
                        else{
                            listener.onWallpapersLoaded(null);
                        }
                    }

                });
            }
        }).start();
    }



    /**
     * Implemented by callers of loadWallpapers; it receives the parsed list, an empty list or
     * null, as described above.
     */
    public static interface WallpaperLoadListener {
        public void onWallpapersLoaded(List<WallpaperItem> wallpapers);
    }

}
