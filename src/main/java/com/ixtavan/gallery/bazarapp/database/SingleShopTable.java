/*
 * Caches shop records in a local SQLite table keyed by a text id, with the shop's details held as
 * one text value alongside fav and soft strings. saveHomeData inserts rows, and updateRow and
 * updateFavKeyColum rewrite rows matching an id. getHomeCategory reads the rows for an id back
 * through loadDataToList. The write methods close the database after their statement.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.ShopData;

import java.util.ArrayList;

public class SingleShopTable extends BaseTable {

    public static final String SINGLE_SHOP_TABLE = "singleshoptable";
    public static final String ID = "id";
    public static final String SHOPDATA = "shopData";
    public static final String FAV = "fav";
    public static final String SOFT = "soft";


    public SingleShopTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    //A String constant for making table to hold our data
    public static final String CRATE_SINGLE_SHOP_TABLE = "CREATE TABLE " + SINGLE_SHOP_TABLE + "(_id INTEGER PRIMARY KEY," + ID + " TEXT, " + SHOPDATA + " TEXT, " + FAV + " TEXT, " + SOFT + " TEXT" + ");";


    @Override
    String getTableName() {
        return SINGLE_SHOP_TABLE;
    }

    /**
     * Inserts without checking for an existing id, so saving the same shop twice leaves two rows,
     * and later reads return both.
     */
    public void saveHomeData(ShopData.Data singleShopData) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, singleShopData.id);
        contentValues.put(SOFT, singleShopData.soft);
        contentValues.put(FAV, singleShopData.fav);
        contentValues.put(SHOPDATA, singleShopData.shopData);

        db.insert(SINGLE_SHOP_TABLE, null, contentValues);
        db.close();
    }

    /*
     * Update a Row if already exists
     */
    public void updateRow(ShopData.Data singleShopData) {
        // Replaces id, soft, fav and shopData on every row whose id matches. An unknown id updates
        // nothing and adds no row, so the caller must choose between this and saveHomeData.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, singleShopData.id);
        contentValues.put(SOFT, singleShopData.soft);
        contentValues.put(FAV, singleShopData.fav);
        contentValues.put(SHOPDATA, singleShopData.shopData);

        String where = ID + "=?";
        db.update(getTableName(), contentValues, where, new String[]{String.valueOf(singleShopData.id)});
        db.close();
    }

    /**
     * Changes only fav for rows with this id; id is written back unchanged.
     */
    public void updateFavKeyColum(String id, String fav) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(FAV, fav);
        db.update(SINGLE_SHOP_TABLE, values, ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }


    /**
     * Fetches all rows stored under one id, which is more than one if that id was inserted
     * repeatedly. Returns an empty list when none match and null on SQLiteException, such as when
     * the table does not exist.
     */
    public ArrayList<ShopData.Data> getHomeCategory(String id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(getTableName(),
                    null,
                    "(" + ID + "= ?)", new String[]{String.valueOf(id)}, null, null, ID + " ASC");
            ArrayList<ShopData.Data> homeCategoryModelArrayList = loadDataToList(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return homeCategoryModelArrayList;
        } catch (SQLiteException e) {
            if (e.getMessage().contains("no such table")) {
                return null;
            }
            return null;
        }
    }


    // Method to load the Cursor data into the ShopData.Data list
    private ArrayList<ShopData.Data> loadDataToList(Cursor cursor) {
        // Reads id, soft, shopData and fav for each of getCount rows, starting from the first. A
        // null cursor gives an empty list, and the cursor is closed once read.
        ArrayList<ShopData.Data> list = new ArrayList<ShopData.Data>();
        dbHelper.getReadableDatabase();

        if (cursor != null) {
            log(" getSingleTypeList() cursor size =" + cursor.getCount());
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ShopData.Data singleShopData = new ShopData.Data();
                singleShopData.id = cursor.getString(cursor.getColumnIndex(ID));
                singleShopData.soft = cursor.getString(cursor.getColumnIndex(SOFT));
                singleShopData.shopData = cursor.getString(cursor.getColumnIndex(SHOPDATA));
                singleShopData.fav = cursor.getString(cursor.getColumnIndex(FAV));

                list.add(singleShopData);
                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }

}
