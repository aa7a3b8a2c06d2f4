/*
 * Maps SearchHistory objects to the SEARCH_HISTORY table with seven columns: _id, NAME, TYPE,
 * TIME, ITEM_ID, DISEASE_ID and DATE. The greenDAO base class calls bindValues for inserts and
 * updates, readEntity for query rows and updateKeyAfterInsert after an insert, and all of them use
 * the same column order. Properties holds the column names for queries, and through
 * CapitalisedProperties it also answers to Name, Type and Time.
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
 * DAO for table "SEARCH_HISTORY".
 */
public class DiseaseDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements CapitalisedProperties {
        /**
         * Each ordinal is the column's place after offset in a cursor row and one less than its
         * bind index; id is the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property time = new Property(3, long.class, "time", false, "TIME");
        public final static Property itemId = new Property(4, int.class, "itemId", false, "ITEM_ID");
        public final static Property diseaseId = new Property(5, String.class, "diseaseId", false, "DISEASE_ID");
        public final static Property date = new Property(6, String.class, "date", false, "DATE");
    }

    /**
     * Name, Type and Time under the capitalised names some callers use, the same Property objects
     * as in Properties. They sit in this interface because greenDAO reads every Property field
     * declared in Properties itself as a column.
     */
    public interface CapitalisedProperties {
        /**
         * Because Properties implements this interface, DiseaseDao.Properties.Name resolves here
         * too, and a query built with it still names the NAME column.
         */
        Property Name = Properties.name;
        Property Type = Properties.type;
        Property Time = Properties.time;
    }

    public DiseaseDao(DaoConfig config) {
        super(config);
    }

    public DiseaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY lets SQLite assign the row id when none is bound; TYPE, TIME
        // and ITEM_ID are NOT NULL to match the entity's primitive fields, while NAME, DISEASE_ID
        // and DATE allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" INTEGER NOT NULL," + // 2: type
                "\"TIME\" INTEGER NOT NULL," + // 3: time
                "\"ITEM_ID\" INTEGER NOT NULL," + // 4: itemId
                "\"DISEASE_ID\" TEXT," + // 5: diseaseId
                "\"DATE\" TEXT );"); // 6: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first is what turns each skipped null below into a NULL column; without it the
        // reused statement would keep the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
        // itemId, ordinal 4, binds at index 5.
        stmt.bindLong(5, entity.getItemId());

        // Every SearchHistory setter that writes diseaseId (setIds, setSchDiseaseId, setIdString
        // and both setDiseaseId forms) ends up in this column.
        String diseaseId = entity.getDiseaseId();
        if (diseaseId != null) {
            stmt.bindString(6, diseaseId);
        }

        // DATE holds the text from setDate, setHistoryTime or setUpdateTime; a null leaves the
        // column NULL.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getItemId());

        String diseaseId = entity.getDiseaseId();
        if (diseaseId != null) {
            stmt.bindString(6, diseaseId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(7, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // isNull guards only the key and TEXT columns; type, time and itemId are read directly
        // from NOT NULL columns, and offset shifts every index when the row holds other columns
        // first.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4), // itemId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // diseaseId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Refills an existing object in place, in the same order as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setItemId(cursor.getInt(offset + 4));
        entity.setDiseaseId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Stores the row id SQLite assigned, so later updates and deletes by key find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // A null id marks a search that is not stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
