/*
 * Maps Advertisement objects to rows of the ADVERTISEMENT table for greenDAO. The same column
 * order, 0 to 13, runs through four places: the Properties ordinals, the CREATE TABLE text,
 * bindValues (shifted to 1-based) and readEntity (shifted by offset). Changing a column means
 * changing all four together. The key is the entity's own id, bound as _id, so rows keep the
 * server's ad id.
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
 * DAO for table "ADVERTISEMENT".
 */
public class AdvertisementDao extends AbstractDao<Advertisement, Long> {

    public static final String TABLENAME = "ADVERTISEMENT";

    /**
     * Properties of entity Advertisement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks id as the primary key, stored in the _id column.
         * AdvertisementActivity queries this property to find the ad to show.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        /**
         * Each ordinal must equal the column's position in createTable and in readEntity.
         */
        public final static Property type = new Property(1, long.class, "type", false, "TYPE");
        public final static Property displayTime = new Property(2, long.class, "displayTime", false, "DISPLAY_TIME");
        public final static Property stopTime = new Property(3, long.class, "stopTime", false, "STOP_TIME");
        public final static Property intervalTime = new Property(4, long.class, "intervalTime", false, "INTERVAL_TIME");
        public final static Property showTime = new Property(5, long.class, "showTime", false, "SHOW_TIME");
        public final static Property creatTime = new Property(6, long.class, "creatTime", false, "CREAT_TIME");
        public final static Property ifSign = new Property(7, long.class, "ifSign", false, "IF_SIGN");
        public final static Property ifSkip = new Property(8, long.class, "ifSkip", false, "IF_SKIP");
        public final static Property img1 = new Property(9, String.class, "img1", false, "IMG1");
        public final static Property img2 = new Property(10, String.class, "img2", false, "IMG2");
        public final static Property img3 = new Property(11, String.class, "img3", false, "IMG3");
        public final static Property img4 = new Property(12, String.class, "img4", false, "IMG4");
        public final static Property link = new Property(13, String.class, "link", false, "LINK");
    }

    /**
     * The session-less constructor supports plain DAO use. The second one ties the DAO to a
     * DaoSession, which is how BaseApplication.getDaoSession hands it out.
     */
    public AdvertisementDao(DaoConfig config) {
        super(config);
    }

    public AdvertisementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, creating an existing table does nothing instead of failing with an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Numeric columns are NOT NULL to match the primitive longs. The text columns allow NULL
        // for null strings.
        db.execSQL("CREATE TABLE " + constraint + "\"ADVERTISEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL," + // 1: type
                "\"DISPLAY_TIME\" INTEGER NOT NULL," + // 2: displayTime
                "\"STOP_TIME\" INTEGER NOT NULL," + // 3: stopTime
                "\"INTERVAL_TIME\" INTEGER NOT NULL," + // 4: intervalTime
                "\"SHOW_TIME\" INTEGER NOT NULL," + // 5: showTime
                "\"CREAT_TIME\" INTEGER NOT NULL," + // 6: creatTime
                "\"IF_SIGN\" INTEGER NOT NULL," + // 7: ifSign
                "\"IF_SKIP\" INTEGER NOT NULL," + // 8: ifSkip
                "\"IMG1\" TEXT," + // 9: img1
                "\"IMG2\" TEXT," + // 10: img2
                "\"IMG3\" TEXT," + // 11: img3
                "\"IMG4\" TEXT," + // 12: img4
                "\"LINK\" TEXT );"); // 13: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVERTISEMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Advertisement entity) {
        // Statements are reused between entities, and null strings are skipped below. Without this
        // clear, an ad with a null link saved after one whose link is "x" would be stored with
        // "x".
        stmt.clearBindings();
        // Bind positions are 1-based, so column 0 (_id) binds at 1. The id is always bound, so an
        // insert writes the given id instead of letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getDisplayTime());
        stmt.bindLong(4, entity.getStopTime());
        stmt.bindLong(5, entity.getIntervalTime());
        stmt.bindLong(6, entity.getShowTime());
        stmt.bindLong(7, entity.getCreatTime());
        stmt.bindLong(8, entity.getIfSign());
        stmt.bindLong(9, entity.getIfSkip());

        // A null string is left unbound, which after clearBindings writes SQL NULL.
        String img1 = entity.getImg1();
        if (img1 != null) {
            stmt.bindString(10, img1);
        }

        String img2 = entity.getImg2();
        if (img2 != null) {
            stmt.bindString(11, img2);
        }

        String img3 = entity.getImg3();
        if (img3 != null) {
            stmt.bindString(12, img3);
        }

        String img4 = entity.getImg4();
        if (img4 != null) {
            stmt.bindString(13, img4);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
    }

    /**
     * Same binding as the DatabaseStatement form, for the framework SQLiteStatement. The two
     * methods must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Advertisement entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getDisplayTime());
        stmt.bindLong(4, entity.getStopTime());
        stmt.bindLong(5, entity.getIntervalTime());
        stmt.bindLong(6, entity.getShowTime());
        stmt.bindLong(7, entity.getCreatTime());
        stmt.bindLong(8, entity.getIfSign());
        stmt.bindLong(9, entity.getIfSkip());

        String img1 = entity.getImg1();
        if (img1 != null) {
            stmt.bindString(10, img1);
        }

        String img2 = entity.getImg2();
        if (img2 != null) {
            stmt.bindString(11, img2);
        }

        String img3 = entity.getImg3();
        if (img3 != null) {
            stmt.bindString(12, img3);
        }

        String img4 = entity.getImg4();
        if (img4 != null) {
            stmt.bindString(13, img4);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(14, link);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the first
        // of them.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Advertisement readEntity(Cursor cursor, int offset) {
        // Numeric columns are read directly since they are NOT NULL. Text columns are checked with
        // isNull first, so a SQL NULL comes back as a Java null.
        Advertisement entity = new Advertisement( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // type
            cursor.getLong(offset + 2), // displayTime
            cursor.getLong(offset + 3), // stopTime
            cursor.getLong(offset + 4), // intervalTime
            cursor.getLong(offset + 5), // showTime
            cursor.getLong(offset + 6), // creatTime
            cursor.getLong(offset + 7), // ifSign
            cursor.getLong(offset + 8), // ifSkip
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // img1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // img2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // img3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // img4
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // link
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Advertisement entity, int offset) {
        // Refills an existing object in place, reading the columns in the same order as the
        // constructor form.
        entity.setId(cursor.getLong(offset + 0));
        entity.setType(cursor.getLong(offset + 1));
        entity.setDisplayTime(cursor.getLong(offset + 2));
        entity.setStopTime(cursor.getLong(offset + 3));
        entity.setIntervalTime(cursor.getLong(offset + 4));
        entity.setShowTime(cursor.getLong(offset + 5));
        entity.setCreatTime(cursor.getLong(offset + 6));
        entity.setIfSign(cursor.getLong(offset + 7));
        entity.setIfSkip(cursor.getLong(offset + 8));
        entity.setImg1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImg2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImg3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImg4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLink(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(Advertisement entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowId is the _id value just bound, and
        // writing it back leaves the id unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Advertisement entity) {
        // The key is boxed from the primitive id; null is returned only for a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Advertisement entity) {
        // Calling this always throws, because a primitive long id has no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that rows of this entity may be updated and re-read in
        // place.
        return true;
    }

}
