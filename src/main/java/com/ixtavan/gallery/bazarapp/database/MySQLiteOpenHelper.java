/*
 * Defines the SQLite file name, its schema version and the twelve tables the app caches data in.
 * SQLiteOpenHelper calls onCreate when the file has no schema yet, and onUpgrade when the stored
 * version is below DATABASE_VERSION. onUpgrade drops every table and rebuilds it through onCreate,
 * so an upgrade discards all cached rows rather than migrating them. Three tables take their SQL
 * from the table classes' constants; the other nine are written inline here.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class MySQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade on their next open, which wipes
     * and recreates every table.
     */
    private static final int DATABASE_VERSION = 17;
    public static final String DATABASE_NAME = "bazagallery.sqlite";
    public Context mContext;


    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext=context;
    }

    /**
     * Runs once, for a database file that has no schema yet. The inline column names must match
     * the names the table classes use as ContentValues keys and in cursor lookups by column name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(HomeCategoryTable.CRATE_HOME_CATEGORY_TABLE);
        db.execSQL("CREATE TABLE subcategoryTable(_id INTEGER PRIMARY KEY,id TEXT, image TEXT,keyboard TEXT,category_id TEXT,soft TEXT,shop_views TEXT,shop_count INTEGER,notifyCount INTEGER,name TEXT);");
        db.execSQL("CREATE TABLE subcategoryNearByTable(_id INTEGER PRIMARY KEY,id TEXT, image TEXT,open TEXT,online TEXT,soft TEXT,rating TEXT,distance TEXT,sub_category_id TEXT,city_id TEXT,address TEXT,modified TEXT,recommend TEXT,name TEXT);");
        db.execSQL("CREATE TABLE subcategoryrecommendedTable(_id INTEGER PRIMARY KEY,id TEXT, image TEXT,open TEXT,online TEXT,soft TEXT,rating TEXT,distance TEXT,sub_category_id TEXT,city_id TEXT,address TEXT,modified TEXT,recommend TEXT,name TEXT);");
        db.execSQL(FilterShopTable.CRATE_SUB_CATEGORY__FILTER_TABLE);
        db.execSQL("CREATE TABLE singleshoptable(_id INTEGER PRIMARY KEY,id TEXT, shopData TEXT, fav TEXT, soft TEXT);");
        db.execSQL("CREATE TABLE albumTable(_id INTEGER PRIMARY KEY,shopId TEXT, shopData TEXT);");
        db.execSQL("CREATE TABLE videoTable(_id INTEGER PRIMARY KEY,id TEXT, shopId TEXT,soft TEXT,video_url TEXT);");
        db.execSQL(MyShopTable.CRATE_MY_SHOP_TABLE);
        db.execSQL("CREATE TABLE CONTACTLIST_TABLE(_id INTEGER PRIMARY KEY,contactListData TEXT, soft TEXT, createId TEXT, user_id TEXT);");
        db.execSQL("CREATE TABLE privateMessageTable(_id INTEGER PRIMARY KEY,id TEXT, image INTEGER,fromUserID TEXT,toUserID TEXT,message TEXT,availableFirst INTEGER,availableSecond INTEGER,file INTEGER,read INTEGER,chatID TEXT,soft TEXT,firstImage TEXT,secondName TEXT,secondImage TEXT,firstId TEXT,firstName TEXT,timeStamp LONG,fileName TEXT);");
        db.execSQL("CREATE TABLE favFilterTable(_id INTEGER PRIMARY KEY,id TEXT, image TEXT,open TEXT,online TEXT,soft TEXT,rating TEXT,distance TEXT,sub_category_id TEXT,address TEXT,modified TEXT,fav INTEGER,recommend TEXT,user_id TEXT,ownID TEXT,notifyCount INTEGER,chat TEXT,name TEXT);");
    }

    /**
     * oldVersion and newVersion are not consulted: any upgrade drops all twelve tables and calls
     * onCreate to rebuild them. A table added to onCreate also needs a DROP line here. Without it,
     * its CREATE TABLE would fail on upgrade because the table already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HomeCategoryTable.HOME_CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS subcategoryTable");
        db.execSQL("DROP TABLE IF EXISTS subcategoryNearByTable");
        db.execSQL("DROP TABLE IF EXISTS subcategoryrecommendedTable");
        db.execSQL("DROP TABLE IF EXISTS " + FilterShopTable.SUB_CATEGORY_FILTER);
        db.execSQL("DROP TABLE IF EXISTS singleshoptable");
        db.execSQL("DROP TABLE IF EXISTS albumTable");
        db.execSQL("DROP TABLE IF EXISTS videoTable");
        db.execSQL("DROP TABLE IF EXISTS " + MyShopTable.MY_SHOP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS CONTACTLIST_TABLE");
        db.execSQL("DROP TABLE IF EXISTS privateMessageTable");
        db.execSQL("DROP TABLE IF EXISTS favFilterTable");
        onCreate(db);
    }
}
