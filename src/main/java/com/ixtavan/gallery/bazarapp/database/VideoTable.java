/*
 * Stores video entries for shops in one SQLite table keyed by a text id, each with a shop id, a
 * video URL and a soft flag. Every write gets a handle from the shared helper per call, and
 * inserts and updates close it afterwards. getHomeCategory selects one shop's rows, and
 * loadDataToList turns them into VEdioData.Data objects. Any SQLite error during that query
 * returns null.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.VEdioData;

import java.util.ArrayList;

public class VideoTable extends BaseTable{

    public static final String VIDEO_TABLE = "videoTable";


    public static final String ID = "id";
    public static final String SHOPID = "shopId";
    public static final String VIDEOURL = "video_url";
    public static final String SOFT = "soft";


    /**
     * _id is the SQLite row key, while the text id has no uniqueness rule, so saving the same id
     * twice leaves two rows.
     */
    public static final String CRATE_VIDEO_TABLE =
            "CREATE TABLE "+VIDEO_TABLE+"" +
                    "(" +
                    "_id INTEGER PRIMARY KEY," +
                    "id TEXT, " +
                    "shopId TEXT," +
                    "soft TEXT," +
                    "video_url TEXT" +
                    ");";


    public VideoTable(MySQLiteOpenHelper dbHelper, Context mContext) {
        super(dbHelper, mContext);
    }

    @Override
    String getTableName() {
        return VIDEO_TABLE;
    }

    /**
     * Inserts without checking for an existing id; updateRow rewrites one instead.
     */
    public void saveHomeData(VEdioData.Data data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID, data.id);
        values.put(VIDEOURL, data.video_url);
        values.put(SHOPID, data.shopId);
        values.put(SOFT, data.soft);

        db.insert(VIDEO_TABLE, null, values);
        db.close();

    }


    /**
     * Rewrites all four columns on every row whose id equals data.id; with no match, nothing is
     * written or added.
     */
    public void updateRow(VEdioData.Data data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(VIDEOURL, data.video_url);
        values.put(SHOPID, data.shopId);
        values.put(SOFT, data.soft);
        String where = ID + "=?";

        db.update(getTableName(), values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }

    /**
     * Sets soft to "0" on every row with this id, keeping shopId and video_url.
     */
    public void updateOneColum(VEdioData.Data data){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID,data.id);
        values.put(SOFT,"0");
        String where = ID+"=?";
        db.update(VIDEO_TABLE,values,where,new String[]{String.valueOf(data.id)});
        db.close();

    }
    /**
     * Removes every row with this id; String.valueOf turns a null id into the text "null".
     */
    public void deleteTitle(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(VIDEO_TABLE, "id=?", new String[]{String.valueOf(id)});

    }

    /**
     * Empties the whole table and returns 1; any SQLiteException, including a missing table,
     * returns 0.
     */
    public int removePreviousItems() {
        try{
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("delete from " + VIDEO_TABLE);
            return 1;
        }catch (SQLiteException e){
            if (e.getMessage().contains("no such table")){

                return 0;
            }else {
                return 0;
            }
        }
    }

    public ArrayList<VEdioData.Data> getHomeCategory(String shopid) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String where = "(" + SHOPID + "= ?)";
            // id is TEXT, so "id ASC" orders as text: "10" comes before "9".
            Cursor cursor = db.query(getTableName(), null, where, new String[]{String.valueOf(shopid)}, null, null, "id ASC");
            ArrayList<VEdioData.Data> list = loadDataToList(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        } catch (SQLiteException e) {
            // Both branches return null, while a shop with no videos gives an empty list.
            if (e.getMessage().contains("no such table")) {

                return null;
            } else {
                return null;
            }
        }


    }

    /**
     * Starts at the cursor's first row and advances count times, reading columns by name. A null
     * or empty cursor gives an empty list, and the cursor is closed before returning.
     */
    private ArrayList<VEdioData.Data> loadDataToList(Cursor c) {
        ArrayList<VEdioData.Data> list = new ArrayList<>();
        dbHelper.getReadableDatabase();

        if (c != null) {
            log(" getSingleTypeList() cursor size =" + c.getCount());
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                VEdioData.Data data = new  VEdioData.Data();
                data.id = c.getString(c.getColumnIndex(ID));
                data.shopId = c.getString(c.getColumnIndex(SHOPID));
                data.video_url = c.getString(c.getColumnIndex(VIDEOURL));
                data.soft = c.getString(c.getColumnIndex(SOFT));
                list.add(data);
                c.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            c.close();

        }
        return list;
    }


}
