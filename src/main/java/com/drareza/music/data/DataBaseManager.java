/*
 * Manages one SQLite file that ships in the app's assets and holds song metadata. The constructor
 * copies the asset into the app's databases folder when no openable file is there. It then opens
 * the file, and if the file's stored version is below DATABASE_VERSION it copies the asset again
 * and stamps the new version. The open handle sits in a static field that the read, update and
 * raw-SQL methods share; each of them does nothing, or returns 0 or null, when that handle is
 * null. Callers reach the class through the lazily built singleton from instance().
 */
package com.drareza.music.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnedor.lib.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseManager extends SQLiteOpenHelper {

    /**
     * Used both as the asset name and as the file name under DB_PATH.
     */
    public static String DB_NAME = "drareza.sqlite";
    /**
     * Empty until the constructor sets it; every file path here is DB_PATH + DB_NAME.
     */
    public static String DB_PATH = "";
    /**
     * Passed to the helper, and also the lowest stored user_version that openDataBase accepts
     * before it replaces the file.
     */
    private static final int DATABASE_VERSION = 2;

    private static DataBaseManager sInstance = null;

    private Context mContext;

    /**
     * Static handle opened by openDataBase and shared by every query method; it may be null if
     * opening failed.
     */
    private static SQLiteDatabase mDataBase;

    private String tag = DataBaseManager.class.getSimpleName();

    private static final String TABLE_SONG_METADATA = "song_meta";
    private static final String TABLE_SONG_METADATA_ID = "song_id";
    private static final String TABLE_SONG_METADATA_ART_URI = "song_art_uri";
    private static final String TABLE_SONG_METADATA_NAME = "song_name";
    private static final String TABLE_SONG_METADATA_LOCATION = "song_location";
    private static final String TABLE_SONG_METADATA_PLAY_COUNT = "song_play_count";
    private static final String TABLE_SONG_METADATA_PLAY_SKIP = "song_play_skip";
    private static final String TABLE_SONG_METADATA_RATING = "song_rate";
    private static final String TABLE_SONG_METADATA_LIKED = "song_liked";

    /**
     * Builds the instance only on the first call. If construction throws, the exception is dropped
     * and null is returned, and sInstance stays null, so the next call tries again.
     */
    public static DataBaseManager instance(Context context) {
        if (sInstance == null) {
            try {
                sInstance = new DataBaseManager(context);
            } catch (Exception e) {
                e.toString();
            }
        }
        return sInstance;
    }

    private DataBaseManager(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // For example, package "a.b" gives "/data/data/a.b/databases/"; this must be set before
        // the copy and open steps below, which build paths from it.
        DB_PATH = "/data/data/" + mContext.getPackageName() + "/" + "databases/";
        // The copy runs before the open, so openDataBase finds a file on the first launch.
        createDataBase();
        openDataBase();

        createTable();
    }

    private void createTable() {
    }

    private void createDataBase() {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Logger.logDebug(" do nothing - database already exist");
        } else {
            Logger.logDebugWithTag(tag, "Create empty DB");

            try {
                copyDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // True when the database file can be opened
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // A missing or unreadable file raises SQLiteException here; it is reported and checkDB
            // stays null, which makes the method return false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

        } catch (SQLiteException e) {
            Logger.reportException(e);
        }
        // This probe connection only answers whether the file opens, so it is closed at once.
        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Overwrites DB_PATH + DB_NAME with the asset of the same name and creates the folder first;
     * an IOException goes to the caller.
     */
    public void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DB_NAME);

        // Path to the database file
        String outFileName = DB_PATH + DB_NAME;

        //Make sure the databases folder exists
        File dbDir = new File(DB_PATH);

        dbDir.mkdirs();

        Logger.logDebugWithTag(tag, "MAKE DB DIR SUCCESS");

        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream. A 2500-byte asset is written in chunks of 1024, 1024
        // and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        Logger.logDebugWithTag(tag, "Copy db file to device success1!!!!!!!!!!!!!!!!!!!!!!111");
    }

    /**
     * Exceptions are reported and not rethrown, including an IOException from the recopy, so a
     * failed step can leave mDataBase null.
     */
    private void openDataBase() throws SQLException {

        String myPath = DB_PATH + DB_NAME;
        try {
            mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (mDataBase != null) {
                int version = mDataBase.getVersion();
                Logger.logDebug("OLD SQL Version:" + mDataBase.getVersion());
                // getVersion reads SQLite's user_version. A stored 1 is below 2, so the file is
                // replaced from the assets; a stored 2 keeps the file and its rows.
                if (version < DATABASE_VERSION) {
                    // The handle is closed and cleared before the file beneath it is overwritten.
                    mDataBase.close();
                    mDataBase = null;

                    copyDataBase();

                    mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                    // Stamping the fresh copy means the next launch reads 2 and keeps the file,
                    // rows added since included, instead of copying it again.
                    mDataBase.setVersion(DATABASE_VERSION);

                    Logger.logDebug("NEW SQL Version:" + mDataBase.getVersion());
                }
            } else {
                Logger.logError("mDataBase null, cannot check sqlite version");
            }

        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * The where-arguments are null, so selection must carry literal values; nothing happens when
     * the handle is null.
     */
    public void update(String table, ContentValues values, String selection) {
        if (mDataBase != null)
            mDataBase.update(table, values, selection, null);
    }

    /**
     * Runs a single statement through execSQL, which returns no rows.
     */
    public void sqlCommand(String command) {
        if (mDataBase != null)
            mDataBase.execSQL(command);
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    /**
     * Left empty: the schema comes with the copied asset, and openDataBase stamps the file with
     * the same version given to the helper.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


    /**
     * Inserts one row through the helper's writable connection, not through mDataBase, and closes
     * that connection afterwards.
     */
    public void addSongMedata(SongMetadata songMetadata) {

        Logger.logDebug("addSongMedata::" + songMetadata.toString());

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(TABLE_SONG_METADATA_ID, songMetadata.get_id());
        values.put(TABLE_SONG_METADATA_NAME, songMetadata.get_songName());
        values.put(TABLE_SONG_METADATA_ART_URI, songMetadata.get_uri());
        values.put(TABLE_SONG_METADATA_LOCATION, songMetadata.get_location());

        values.put(TABLE_SONG_METADATA_PLAY_COUNT, songMetadata.getPlay_count());
        values.put(TABLE_SONG_METADATA_PLAY_SKIP, songMetadata.getPlay_skip());
        values.put(TABLE_SONG_METADATA_RATING, songMetadata.getRating());
        values.put(TABLE_SONG_METADATA_LIKED, songMetadata.getLiked());

        // The null-column argument is unused here because values always holds eight columns.
        db.insert(TABLE_SONG_METADATA,
                null,
                values);

        // Only the helper connection is closed; the static mDataBase handle stays open.
        db.close();

    }

    // Returns null when nothing is stored for the song or the read fails
    public SongMetadata getSongMetadata(long id) {

        // Reads go through the shared static handle, not through the helper.
        SQLiteDatabase db = mDataBase;

        try {

            if(db != null) {

                // The id is inlined as a quoted literal, so id 42 gives "SELECT * FROM song_meta
                // WHERE song_id = '42'".
                Cursor cursor = mDataBase.rawQuery("SELECT * FROM " + TABLE_SONG_METADATA + " WHERE " + TABLE_SONG_METADATA_ID + " = " + "'" + id + "'", null
                );

                // Only the first matching row is used if several share the id.
                if (cursor.moveToFirst()) {

                    // Each column is read as text and parsed; a null column makes the parse throw,
                    // which the catch below turns into a null result.
                    SongMetadata songMetadata = new SongMetadata(
                            Long.parseLong(cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_ID))),
                            cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_ART_URI)),
                            cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_NAME)),
                            cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_LOCATION)),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_PLAY_COUNT))),
                            Long.parseLong(cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_PLAY_SKIP))),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_RATING))),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex(TABLE_SONG_METADATA_LIKED)))
                    );

                    cursor.close();

                    return songMetadata;
                }
                cursor.close();
            }
        } catch (Exception e){}

        return null;
    }

    /**
     * Returns the number of rows changed: 0 when the handle is null or no row has this id. song_id
     * is not in values, so the key never changes.
     */
    public int updateSongMetadata(SongMetadata songMetadata) {

        Logger.logDebug("updateSongMetadata::" + songMetadata.toString());

        ContentValues values = new ContentValues();
        values.put(TABLE_SONG_METADATA_NAME, songMetadata.get_songName());
        values.put(TABLE_SONG_METADATA_ART_URI, songMetadata.get_uri());
        values.put(TABLE_SONG_METADATA_LOCATION, songMetadata.get_location());

        values.put(TABLE_SONG_METADATA_PLAY_COUNT, songMetadata.getPlay_count());
        values.put(TABLE_SONG_METADATA_PLAY_SKIP, songMetadata.getPlay_skip());
        values.put(TABLE_SONG_METADATA_RATING, songMetadata.getRating());
        values.put(TABLE_SONG_METADATA_LIKED, songMetadata.getLiked());

        if (mDataBase == null)
            return 0;
        // The id is bound as a query argument here rather than inlined.
        int status = mDataBase.update(TABLE_SONG_METADATA, values, TABLE_SONG_METADATA_ID + " = ?",
                new String[] {String.valueOf(songMetadata.get_id())});

        return status;
    }
}
