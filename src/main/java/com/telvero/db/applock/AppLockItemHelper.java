package com.telvero.db.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvero.activity.applock.data.AppLockEntry;
import com.telvero.activity.applock.data.AppLockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock database: one row an app, with its lock state (AppLockList) and its cached icon (AppLockEntry).
 */
public class AppLockItemHelper extends SQLiteOpenHelper {

    private static final String TABLE = "APPS";

    private static AppLockItemHelper instance;

    private Context context;

    private AppLockItemHelper(Context context) {
        // Version 1, and onUpgrade does nothing.
        super(context, "applock.db", null, 1);
        this.context = context;
    }

    public static synchronized AppLockItemHelper getInstance(Context context) {
        // A different application context builds a new instance. The helper always holds the
        // application context.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppLockItemHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // PACKAGENAME is the key, so each app has at most one row. LOCKED defaults to 0, so a row
        // first made by saveApp(AppLockEntry) is unlocked.
        db.execSQL("CREATE TABLE " + TABLE + " (PACKAGENAME TEXT PRIMARY KEY, _id INTEGER, NAME TEXT, ICONPATH TEXT, LOCKED INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppLockEntry getEntryByPackageName(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "NAME", "ICONPATH"},
                "PACKAGENAME=?", new String[]{packageName}, null, null, null);
        try {
            // Null when the package has no row.
            if (!cursor.moveToFirst())
                return null;
            AppLockEntry entry = new AppLockEntry();
            entry.setId(cursor.getInt(0));
            entry.setName(cursor.getString(1));
            entry.setPackageName(packageName);
            entry.setIconPath(cursor.getString(2));
            return entry;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes only _id, NAME and ICONPATH; an existing row keeps its LOCKED value.
     */
    public void saveApp(AppLockEntry entry) {
        ContentValues values = new ContentValues();
        values.put("_id", entry.getId());
        values.put("NAME", entry.getName());
        values.put("ICONPATH", entry.getIconPath());
        save(entry.getPackageName(), values);
    }

    public List<AppLockItem> getApps() {
        List<AppLockItem> apps = new ArrayList<AppLockItem>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"PACKAGENAME", "LOCKED"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext())
                apps.add(new AppLockItem(cursor.getString(0), cursor.getInt(1) != 0));
        } finally {
            cursor.close();
        }
        return apps;
    }

    /**
     * Writes only LOCKED; an existing row keeps its id, name and icon path.
     */
    public void saveApp(AppLockItem item) {
        ContentValues values = new ContentValues();
        values.put("LOCKED", item.isLocked() ? 1 : 0);
        save(item.getPackageName(), values);
    }

    // Updates the app's row, or adds it when the app has none yet
    private synchronized void save(String packageName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed, and 0 means there is no row yet. PACKAGENAME
        // is added only for the insert.
        if (db.update(TABLE, values, "PACKAGENAME=?", new String[]{packageName}) == 0) {
            values.put("PACKAGENAME", packageName);
            db.insert(TABLE, null, values);
        }
    }
}
