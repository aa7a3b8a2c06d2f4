/*
 * Maps DiagnosisTogetherSearch objects to the DIAGNOSIS_TOGETHER_SEARCH table with four columns:
 * _id, NAME, MARK and TIME. The greenDAO base class calls bindValues to fill insert and update
 * statements, readEntity to turn a query row into an object, and updateKeyAfterInsert to store the
 * new row id. A column's ordinal in Properties is its place in the cursor row after offset, and
 * one less than its bind index.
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
 * DAO for table "DIAGNOSIS_TOGETHER_SEARCH".
 */
public class DiagnosisTogetherSearchDao extends AbstractDao<DiagnosisTogetherSearch, Long> {

    public static final String TABLENAME = "DIAGNOSIS_TOGETHER_SEARCH";

    /**
     * Properties of entity DiagnosisTogetherSearch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks the primary key, which the table stores as _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property mark = new Property(2, int.class, "mark", false, "MARK");
        public final static Property time = new Property(3, long.class, "time", false, "TIME");
    }

    public DiagnosisTogetherSearchDao(DaoConfig config) {
        super(config);
    }

    public DiagnosisTogetherSearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns a row id when none is bound; MARK and
        // TIME are NOT NULL because the entity holds them as primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"DIAGNOSIS_TOGETHER_SEARCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"MARK\" INTEGER NOT NULL," + // 2: mark
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIAGNOSIS_TOGETHER_SEARCH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiagnosisTogetherSearch entity) {
        // Statements are reused between entities, so clearing first is what makes a null id or
        // name below bind as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Bind index is ordinal plus one: mark, ordinal 2, binds at 3.
        stmt.bindLong(3, entity.getMark());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiagnosisTogetherSearch entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getMark());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DiagnosisTogetherSearch readEntity(Cursor cursor, int offset) {
        // Only the nullable id and name are checked with isNull; mark and time come from NOT NULL
        // columns.
        DiagnosisTogetherSearch entity = new DiagnosisTogetherSearch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // mark
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DiagnosisTogetherSearch entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMark(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(DiagnosisTogetherSearch entity, long rowId) {
        // An insert with a null id gets its row id from SQLite; writing it back lets later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DiagnosisTogetherSearch entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiagnosisTogetherSearch entity) {
        // A null id marks an entity that has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
