/*
 * Stores text payloads keyed by a shop id in one SQLite table and reads them back as AlbumData
 * objects. saveHomeData inserts rows and updateRow rewrites the rows whose shop id matches.
 * getHomeCategory queries by shop id and hands the cursor to loadDataToList, which maps each row.
 * Each write closes the database after its statement, so the next call reopens it through the
 * shared helper.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.AlbumData;

import java.util.ArrayList;

public class AlbumsTable extends BaseTable {

    public static final String ALBUM_TABLE = "albumTable";
    public static final String SHOPID = "shopId";
    public static final String SHOPDATA = "shopData";

    public AlbumsTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    /**
     * Only _id is a key, and shopId has no unique constraint, so the table can hold several rows
     * for one shop; every shop-id query below matches all of them.
     */
    public static final String CRATE_ALBUM_TABLE = "CREATE TABLE " + ALBUM_TABLE + "(" +
            "_id"
            + " INTEGER PRIMARY KEY,"
            + SHOPID
            + " TEXT, "
            + SHOPDATA
            + " TEXT" + ");";

    /**
     * Deletes every row with this shop id. Any exception is swallowed, so the caller cannot tell
     * whether the delete failed.
     */
    public void deleteTitle(String shopId) {

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            db.delete(ALBUM_TABLE, SHOPID + "=?", new String[]{String.valueOf(shopId)});
        } catch (Exception e) {
        }
    }

    @Override
    String getTableName() {
        return ALBUM_TABLE;
    }

    /**
     * Always inserts a new row, even when one already exists for shopIds; use updateRow to rewrite
     * instead. The payload comes first and the shop id second.
     */
    public void saveHomeData(String itemOfHome, String shopIds) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SHOPID, shopIds);
        values.put(SHOPDATA, itemOfHome);
        db.insert(ALBUM_TABLE, null, values);
        db.close();

    }

    /**
     * Rewrites the payload of every row with this shop id; if none match, nothing is written and
     * no row is created.
     */
    public void updateRow(String itemOfHome, String shopIds) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SHOPID, shopIds);
        values.put(SHOPDATA, itemOfHome);
        String where = SHOPID + "=?";
        db.update(getTableName(), values, where, new String[]{String.valueOf(shopIds)});
        db.close();

    }

    /**
     * Returns all rows for the shop, or an empty list when none match. Returns null whenever a
     * SQLiteException is thrown, because catList keeps its initial null.
     */
    public ArrayList<AlbumData> getHomeCategory(String shopId) {
        ArrayList<AlbumData> catList = null;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String selection = "(" + SHOPID + "= ?)";
            Cursor cursor = db.query(this.getTableName(), null, selection, new String[]{String.valueOf(shopId)},
                    null, null, null);

            catList = loadDataToList(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            if (e.getMessage().contains("no such table")) {
                catList = null;
            }
        }
        return catList;
    }

    // load data Into home List
    private ArrayList<AlbumData> loadDataToList(Cursor cur) {
        ArrayList<AlbumData> itemOfHomeList = new ArrayList<AlbumData>();
        this.dbHelper.getReadableDatabase();

        if (cur != null) {
            log(" getSingleTypeList() cursor size =" + cur.getCount());
            int count = 0;
            cur.moveToFirst();
            // Counts rows instead of testing moveToNext, so an empty cursor skips the loop and a
            // cursor with three rows yields three objects.
            while (count < cur.getCount()) {
                AlbumData albumData = new AlbumData();
                albumData.shopData = cur.getString(cur.getColumnIndex(SHOPDATA));
                albumData.shopID = cur.getString(cur.getColumnIndex(SHOPID));
                itemOfHomeList.add(albumData);
                count++;
                cur.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cur.close();
        }
        return itemOfHomeList;
    }
}
