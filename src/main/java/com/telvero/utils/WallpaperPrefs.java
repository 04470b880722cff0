/*
 * Keeps two preference files: the main one maps each wallpaper url key to its saved local path,
 * and PREF_FILE_WALLS_SELECTED holds the set of selected paths, where the built-in entry is the
 * string wall1. getWallpaperItems merges both into list items, and addSelectedWallpaper uses that
 * list to unselect saved paths before adding a new one.
 */
package com.telvero.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.selnedor.lib.Logger;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallpaperPrefs {

    private final Context context;

    private SharedPreferences prefs;
    /**
     * Created on the first write and reset to null after each commit, so the next write starts a
     * new editor.
     */
    private SharedPreferences.Editor pendingEditor;

    public WallpaperPrefs(Context context) {
        super();
        this.context = context;
        this.prefs = this.context.getSharedPreferences("com.telvero.locker.prefs.walls", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor getEditor() {
        if (this.pendingEditor == null) {
            this.pendingEditor = this.prefs.edit();
        }
        return this.pendingEditor;
    }

    public void commitChanges() {
        applyEditor(this.getEditor());
        this.pendingEditor = null;
    }

    public void saveValue(String key, String value) {
        this.getEditor().putString(key, value);
        commitChanges();
    }

    public void removeValue(String key) {
        this.getEditor().remove(key);
        commitChanges();
    }

    public boolean containsKey(String key) {
        return this.prefs.contains(key);
    }

    public String getValue(String key) {
        return this.prefs.getString(key, "");
    }

    public void addSelectedWallpaper(String path) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);
        if (path != null) {
            List<WallpaperItem> localList = getWallpaperItems();
            // Removes each saved wallpaper's path from the selected set before the new path is
            // added; apply updates the in-memory prefs at once, so the read below already sees
            // those removals.
            for (int j = 0; j < localList.size(); j++) {
                removeSelectedWallpaper(getValue(localList.get(j).url));
            }

            Set<String> filePathSet = prefs.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
            if (filePathSet == null) {
                // With no stored set yet, wall1 starts selected only if AppSettings has no current
                // wallpaper.
                filePathSet = new HashSet<>();
                if (AppSettings.getInstance(context).getCurrentWallpaper() == null)
                    filePathSet.add("wall1");
            }
            // The set returned by getStringSet must not be modified, so a copy is edited and
            // written back.
            filePathSet = new HashSet<>(filePathSet);
            Logger.logDebug("FILE ADD " + path);
            filePathSet.add(path);
            prefs.edit().putStringSet("KEY_CURRENT_WALLPAPER_LOCAL", filePathSet).apply();

            AppSettings.getInstance(context).setCurrentWallpaper(path);
        }
    }

    public void removeSelectedWallpaper(String path) {
        SharedPreferences prefs = context.getSharedPreferences("PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);


        if (path != null) {
            Set<String> filePathSet = prefs.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
            if (filePathSet == null) {
                filePathSet = new HashSet<>();
                // A missing set is treated as holding only wall1, matching getWallpaperItems,
                // which shows wall1 checked when no set exists.
                filePathSet.add("wall1");
            }
            filePathSet = new HashSet<>(filePathSet);
            if (path.startsWith("file:")) {
                path = path.substring(7, path.length());
            }
            filePathSet.remove(path);
            prefs.edit().putStringSet("KEY_CURRENT_WALLPAPER_LOCAL", filePathSet).apply();

            if (AppSettings.getInstance(context).getCurrentWallpaper() != null && AppSettings.getInstance(context).getCurrentWallpaper().equalsIgnoreCase(path)) {
            }
        }
    }

    /**
     * Returns null if nothing was ever selected; the returned set belongs to SharedPreferences and
     * must not be modified.
     */
    public Set<String> getSelectedWallpapers() {
        SharedPreferences prefs = context.getSharedPreferences("PREF_FILE_WALLS_SELECTED", Context.MODE_PRIVATE);
        return prefs.getStringSet("KEY_CURRENT_WALLPAPER_LOCAL", null);
    }


    /**
     * Example: three saved entries give five items, wall1 at index 0, the saved ones in the map's
     * iteration order, and an item with an empty path last.
     */
    public List<WallpaperItem> getWallpaperItems() {
        Map<String, ?> wallpapers = this.prefs.getAll();
        List<WallpaperItem> wallList = new ArrayList<>();
        Iterator<? extends Map.Entry<String, ?>> iterator = wallpapers.entrySet().iterator();
        Set<String> locallyGenerated = getSelectedWallpapers();
        while (iterator.hasNext()) {
            WallpaperItem item = new WallpaperItem();
            Map.Entry<String, ?> pair = iterator.next();
            item.url = pair.getKey();
            item.savedPath = "file://" + pair.getValue();
            if (locallyGenerated != null && locallyGenerated.contains(pair.getValue()))
                item.isChecked = true;
            wallList.add(item);
        }
        WallpaperItem wallpaperItem = new WallpaperItem();
        wallpaperItem.savedPath = "wall1";

        if (locallyGenerated == null || locallyGenerated.contains(wallpaperItem.savedPath)) {
            wallpaperItem.isChecked = true;
        }

        wallList.add(0, wallpaperItem);


        //Adding empty item
        wallpaperItem = new WallpaperItem();
        wallpaperItem.savedPath = "";
        wallpaperItem.isChecked = false;
        wallList.add(wallList.size(), wallpaperItem);
        return wallList;
    }

    /**
     * apply, which writes to disk in the background, exists only from Gingerbread on, so older
     * versions fall back to the blocking commit.
     */
    @SuppressLint("NewApi")
    public static void applyEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            editor.commit();
        else
            editor.apply();
    }
}
