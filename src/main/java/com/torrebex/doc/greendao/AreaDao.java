/*
 * Maps Area objects to rows of the AREA table for greenDAO, in the same way the ad DAO does.
 * Column positions 0 to 3 must line up across Properties, createTable, bindValues and readEntity.
 * The primary key is the area's own id in AREA_ID. Level is the only int column and is read with
 * getInt.
 */
package com.torrebex.doc.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "AREA".
 */
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Keyed on AREA_ID, the column name the Area entity sets with nameInDb, instead of the
         * default _id.
         */
        public final static Property areaId = new Property(0, long.class, "areaId", true, "AREA_ID");
        public final static Property pid = new Property(1, long.class, "pid", false, "PID");
        public final static Property level = new Property(2, int.class, "level", false, "LEVEL");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
    }

    public AreaDao(DaoConfig config) {
        super(config);
    }

    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, an AREA table that is already there is kept as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (" + //
                "\"AREA_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: areaId
                "\"PID\" INTEGER NOT NULL," + // 1: pid
                "\"LEVEL\" INTEGER NOT NULL," + // 2: level
                "\"NAME\" TEXT );"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Area entity) {
        // Clearing first stops a previous area's name from staying bound when the next name is
        // null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAreaId());
        stmt.bindLong(2, entity.getPid());
        // The int level widens to a long for binding and is read back with getInt.
        stmt.bindLong(3, entity.getLevel());

        // A null name is left unbound, so it is stored as SQL NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Area entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAreaId());
        stmt.bindLong(2, entity.getPid());
        stmt.bindLong(3, entity.getLevel());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column within the cursor row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // A NULL name column comes back as a Java null, and the numeric columns are read directly.
        Area entity = new Area( //
            cursor.getLong(offset + 0), // areaId
            cursor.getLong(offset + 1), // pid
            cursor.getInt(offset + 2), // level
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Refills an existing Area in place; isCheck is not a column, so it keeps its current
        // value.
        entity.setAreaId(cursor.getLong(offset + 0));
        entity.setPid(cursor.getLong(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Area entity, long rowId) {
        // AREA_ID is an INTEGER PRIMARY KEY, so rowId equals the areaId just inserted.
        entity.setAreaId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity) {
        // The key is returned boxed; null is returned only for a null entity.
        if (entity != null) {
            return entity.getAreaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Area entity) {
        // Always throws, since areaId is a primitive long with no unset state.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
