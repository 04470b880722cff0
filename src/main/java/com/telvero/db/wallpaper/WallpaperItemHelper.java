package com.telvero.db.wallpaper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnedor.lib.database.appinstalled.WallpaperItemDao;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.internal.DaoConfig;

/**
 * The wallpaper database: the WALLPAPERS table through its greenDAO {@link WallpaperItemDao}.
 */
public class WallpaperItemHelper extends SQLiteOpenHelper {

    private static WallpaperItemHelper instance;

    private Context context;
    private WallpaperItemDao dao;

    private WallpaperItemHelper(Context context) {
        super(context, "wallpapers.db", null, 1);
        this.context = context;
        // Opening the writable database here runs onCreate on first use, so the table exists
        // before the DAO touches it.
        dao = new WallpaperItemDao(new DaoConfig(getWritableDatabase(), WallpaperItemDao.class));
    }

    public static synchronized WallpaperItemHelper getInstance(Context context) {
        // A different application context builds a new instance, which opens the database again.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new WallpaperItemHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WallpaperItemDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<WallpaperItem> getAllWallpaper() {
        // Returns a new list on each call, so callers can change it.
        return new ArrayList<WallpaperItem>(dao.loadAll());
    }

    /** Inserts the wallpapers, replacing those whose id is already stored. */
    public void saveWallpapers(List<WallpaperItem> wallpapers) {
        // Null is ignored, and the whole list is written in one transaction.
        if (wallpapers != null)
            dao.insertOrReplaceInTx(wallpapers);
    }
}
