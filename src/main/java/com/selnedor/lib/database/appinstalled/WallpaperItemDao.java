package com.selnedor.lib.database.appinstalled;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selnedor.lib.model.AppItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/** 
 * DAO for table "WALLPAPERS".
*/
public class WallpaperItemDao extends AbstractDao<AppItem, Long> {

    public static final String TABLENAME = "WALLPAPERS";

    /**
     * Properties of the WALLPAPERS table.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property urlProperty = new Property(1, String.class, "url", false, "URL");
        public final static Property thumbnailProperty = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property savedPathProperty = new Property(3, String.class, "savedPath", false, "SAVEDPATH");
        public final static Property tagsProperty = new Property(4, String.class, "tags", false, "TAGS");
        public final static Property checkedProperty = new Property(5, int.class, "isChecked", false, "ISCHECKED");
    }



    protected WallpaperItemDao() {
        super(null);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppItem readEntity(Cursor cursor, int offset) {
        return new AppItem();
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppItem entity, int offset) {
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AppItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppItem entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
