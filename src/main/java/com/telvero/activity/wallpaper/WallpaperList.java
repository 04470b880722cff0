/*
 * Holds one category's wallpaper items in a single public list field.
 */
package com.telvero.activity.wallpaper;

import com.telvero.model.WallpaperItem;

import java.util.List;

public class WallpaperList {
    public List<WallpaperItem> wallpapers;

}
