package com.telvero.activity;

import com.selnedor.lib.banner.AppConfigService;
import com.telvero.MyApplication;

/**
 * Holds what the app's screens share at start: the wallpaper host that WallpaperLoader falls back to.
 */
public class MainController {

    /**
     * Null until init runs; the three pieces are joined as they are, with no separator added.
     */
    public String wallpaperUrl;

    public void init(MyApplication application) {
        wallpaperUrl = AppConfigService.getBaseUrl() + AppConfigService.wpPrefix + AppConfigService.slash;
    }
}
