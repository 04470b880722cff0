/*
 * Maps WallpaperItem objects to rows of the WALLPAPERS table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes (ordinal + 1) and the cursor offsets
 * (offset + ordinal) all describe the same six columns in the same order, so changing one of them
 * means changing all of them. On insert, bindValues fills the statement, and updateKeyAfterInsert
 * then writes the new row id back into the entity. Reads rebuild an entity from the cursor,
 * starting at the column offset that greenDAO passes in.
 */
package com.selnedor.lib.database.appinstalled;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telvero.model.WallpaperItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "WALLPAPERS".
*/
public class WallpaperItemDao extends AbstractDao<WallpaperItem, Long> {

    public static final String TABLENAME = "WALLPAPERS";

    /**
     * Properties of the WALLPAPERS table.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored as "_id". It is bind index 1 and cursor column
         * offset + 0.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property urlProperty = new Property(1, String.class, "url", false, "URL");
        public final static Property thumbnailProperty = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property savedPathProperty = new Property(3, String.class, "savedPath", false, "SAVEDPATH");
        public final static Property tagsProperty = new Property(4, String.class, "tags", false, "TAGS");
        /**
         * Stored as a plain int and declared NOT NULL in the schema, so bindValues always binds
         * it.
         */
        public final static Property checkedProperty = new Property(5, int.class, "isChecked", false, "ISCHECKED");
    }



    public WallpaperItemDao(DaoConfig config) {
        super(config);
    }

    /** Creates the WALLPAPERS table. */
    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a second call harmless. Because _id is INTEGER PRIMARY KEY, SQLite
        // assigns the row id when the key is left NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS WALLPAPERS (_id INTEGER PRIMARY KEY, URL TEXT, THUMBNAIL TEXT, SAVEDPATH TEXT, TAGS TEXT, ISCHECKED INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WallpaperItem entity) {
        // The statement may be reused across entities. Clearing it first makes every value skipped
        // below become NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so an insert gets a fresh row id from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getUrl());
        bindString(stmt, 3, entity.getThumbnail());
        bindString(stmt, 4, entity.getSavedPath());
        bindString(stmt, 5, entity.getTags());
        // Always bound, which matches the NOT NULL column.
        stmt.bindLong(6, entity.isChecked());
    }

    /**
     * Skips null values, so the column stays NULL after the clearBindings call above.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the entity's first column in the cursor row. A NULL key column gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WallpaperItem readEntity(Cursor cursor, int offset) {
        // Columns are read by position, offset + 0 to offset + 5, in the same order as Properties.
        return new WallpaperItem(cursor.getLong(offset + 0), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getInt(offset + 5));
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WallpaperItem entity, int offset) {
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WallpaperItem entity, long rowId) {
        // Copies the assigned row id into the entity so that a later getKey, update or delete
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WallpaperItem entity) {
        // A null entity gives a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO update operations on this table.
        return true;
    }
    
}
