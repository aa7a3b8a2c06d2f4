package com.torrebex.doc.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the main database (all tables created) or, with addressDb, the address database: a
 * pre-built file the login screens copy from assets, whose AREA table is only created when absent
 * and never dropped.
 */
public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    private final boolean addressDb;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, boolean addressDb) {
        super(context, name, factory);
        this.addressDb = addressDb;
    }

    @Override
    public void onCreate(Database db) {
        // For the address database, IF NOT EXISTS keeps an AREA table already in the copied file,
        // with its rows. No other table is made there.
        if (addressDb) {
            AreaDao.createTable(db, true);
        } else {
            super.onCreate(db);
        }
    }
}
