package com.ixtavan.gallery.bazarapp.database;

import android.content.Context;
import android.util.Log;

/**
 * Common base of the cache tables: they share the one MySQLiteOpenHelper.
 */
public abstract class BaseTable {
    protected MySQLiteOpenHelper dbHelper;

    public BaseTable(MySQLiteOpenHelper dbHelper, Context context) {
        this.dbHelper = dbHelper;
    }

    abstract String getTableName();

    void log(String msg) {
        Log.d(getTableName(), msg);
    }
}
