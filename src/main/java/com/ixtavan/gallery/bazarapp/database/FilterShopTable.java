/*
 * Caches shop records from CustomerFilterShopsData.Data in the subcategoryFilterTable SQLite
 * table, with each row tagged by the city id passed in. Writes either append a full row, overwrite
 * a full row, or change only soft or fav; the updates match rows on the shop id column. The three
 * queries select shops in a city whose comma-separated sub_category_id list contains a given id.
 * They differ only in an extra recommend test and in sort order, and each passes its cursor to
 * loadDataToListNearby to build the list. The read and write methods each fetch a database from
 * the dbHelper given to the constructor on every call.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;

import java.util.ArrayList;

public class FilterShopTable extends BaseTable {
    public static final String SUB_CATEGORY_FILTER = "subcategoryFilterTable";
    public static final String ID = "id";
    private static final String NAME = "name";
    private static final String ONLINE = "online";
    private static final String OPEN = "open";
    private static final String SUB_CATEGORY_ID = "sub_category_id";
    private static final String IMAGE = "image";
    private static final String RATING = "rating";
    private static final String ADDRESS = "address";
    private static final String MODIFIED = "modified";
    private static final String SOFT = "soft";
    private static final String DISTANCE = "distance";
    private static final String RECOMMEND = "recommend";
    private static final String FAV = "fav";
    private static final String USERID = "user_id";
    private static final String CITY_ID = "city_id";
    private static final String NOTIFY_COUNT = "notifyCount";
    private static final String CHAT = "chat";


    /**
     * Only _id is a key and id is plain TEXT with no uniqueness rule, so several rows can share
     * one shop id, and every id-based update or delete touches all of them. fav and notifyCount
     * are INTEGER and are read back with getInt; the rest are TEXT.
     */
    public static final String CRATE_SUB_CATEGORY__FILTER_TABLE = "CREATE TABLE " + SUB_CATEGORY_FILTER + "(" + "_id"
            + " INTEGER PRIMARY KEY,"
            + ID + " TEXT, "
            + IMAGE + " TEXT,"
            + OPEN + " TEXT,"
            + ONLINE + " TEXT,"
            + SOFT + " TEXT,"
            + RATING + " TEXT,"
            + DISTANCE + " TEXT,"
            + SUB_CATEGORY_ID + " TEXT,"
            + ADDRESS + " TEXT,"
            + MODIFIED + " TEXT,"
            + FAV + " INTEGER,"
            + RECOMMEND + " TEXT,"
            + USERID + " TEXT,"
            + CITY_ID + " TEXT,"
            + NOTIFY_COUNT + " INTEGER,"
            + CHAT + " TEXT,"
            + NAME + " TEXT" + ");";

    public FilterShopTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    @Override
    String getTableName() {
        return SUB_CATEGORY_FILTER;
    }

    /**
     * Always appends a new row with an auto-assigned _id, even if a row with the same shop id
     * already exists. To replace a stored shop, callers use updateNearByRow instead. cityId goes
     * into city_id, which every query filters on.
     */
    public void saveNearByData(CustomerFilterShopsData.Data data, String cityId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(IMAGE, data.image);
        values.put(NAME, data.name);
        values.put(OPEN, data.open);
        values.put(ONLINE, data.online);
        values.put(RATING, data.rating);
        values.put(SUB_CATEGORY_ID, data.sub_cat);
        values.put(SOFT, data.soft);
        values.put(ADDRESS, data.address);
        values.put(MODIFIED, data.modified);
        values.put(DISTANCE, data.distance);
        values.put(RECOMMEND, data.recommend);
        values.put(FAV, data.fav);
        values.put(USERID, data.user_id);
        values.put(CITY_ID, cityId);
        values.put(CHAT, data.chat);
        values.put(NOTIFY_COUNT, data.notifyCount);

        db.insert(SUB_CATEGORY_FILTER, null, values);
        db.close();
    }

    /**
     * Overwrites every column except _id on all rows whose id equals data.id, and inserts nothing
     * when no row matches. String.valueOf turns a null data.id into the text "null", which matches
     * only rows storing that text.
     */
    public void updateNearByRow(CustomerFilterShopsData.Data data, String cityId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(IMAGE, data.image);
        values.put(NAME, data.name);
        values.put(OPEN, data.open);
        values.put(ONLINE, data.online);
        values.put(RATING, data.rating);
        values.put(SUB_CATEGORY_ID, data.sub_cat);
        values.put(SOFT, data.soft);
        values.put(ADDRESS, data.address);
        values.put(MODIFIED, data.modified);
        values.put(DISTANCE, data.distance);
        values.put(RECOMMEND, data.recommend);
        values.put(FAV, data.fav);
        values.put(USERID, data.user_id);
        values.put(CITY_ID, cityId);
        values.put(CHAT, data.chat);
        values.put(NOTIFY_COUNT, data.notifyCount);
        String where = ID + "=?";
        db.update(SUB_CATEGORY_FILTER, values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }

    /**
     * Sets soft to "0" on rows with data.id and leaves all other columns untouched. Putting id
     * again writes back the same value the row was matched on.
     */
    public void updateOneNearbyColum(CustomerFilterShopsData.Data data)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(SOFT, "0");
        String where = ID + "=?";
        db.update(SUB_CATEGORY_FILTER, values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }
    /**
     * Writes only data.fav into the fav column of matching rows, so the other cached fields keep
     * their stored values.
     */
    public void updateFavKeyColum(CustomerFilterShopsData.Data data)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(FAV, data.fav);
        String where = ID + "=?";
        db.update(SUB_CATEGORY_FILTER, values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }
    /**
     * Deletes every row whose id equals shopId. The argument is a shop id, not the _id row key.
     */
    public void deletenaerbyTitle(String shopId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(SUB_CATEGORY_FILTER,  ID+"=?", new String[]{String.valueOf(shopId)});
    }

    /**
     * Returns shops in sub-category subId and city cityId whose recommend is not '0'. A NULL
     * recommend also fails the != test in SQL, so those rows are left out too. recommend is TEXT,
     * so the descending sort compares strings.
     */
    public ArrayList<CustomerFilterShopsData.Data> getRecommendedCategory(String subId, String cityId) {
        try {

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // sub_category_id holds a comma-separated list of ids
            String where = " WHERE " + "(sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ?)" + " AND city_id LIKE ? AND recommend != '" + "0" + "'";
            // The four patterns match subId in the middle, at the start or at the end of the
            // comma list, or as the whole list. For subId "5" they are "%,5,%", "5,%", "%,5" and
            // "5", so "3,5,8", "5,8", "3,5" and "5" match, but "15,8" does not. city_id must equal
            // cityId.
            String[] args = {"%," + subId + ",%", subId + ",%", "%," + subId, subId, cityId};
            Cursor cursor = db.rawQuery("SELECT  * FROM " + this.getTableName() + where + " ORDER BY " + RECOMMEND + " DESC", args);
            ArrayList<CustomerFilterShopsData.Data> list = loadDataToListNearby(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        } catch (SQLiteException ex) {
            // Both branches return null. Callers therefore get null for a missing table or any
            // other SQLite error, and an empty list when nothing matches.
            if (ex.getMessage().contains("no such table")) {
                return null;
            }
            return null;
        }
    }
    /**
     * Uses the same sub-category and city filter as getRecommendedCategory but drops the recommend
     * test, so every matching shop is returned. Results are sorted by the text of modified,
     * descending. Returns null on any SQLiteException.
     */
    public ArrayList<CustomerFilterShopsData.Data> getRecentategory(String subId, String cityId) {
        try {

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String where = " WHERE " + "(sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ?)" + " AND city_id LIKE ?";
            String[] args = {"%," + subId + ",%", subId + ",%", "%," + subId, subId, cityId};
            Cursor cursor = db.rawQuery("SELECT  * FROM " + this.getTableName() + where + " ORDER BY " + MODIFIED + " DESC", args);
            ArrayList<CustomerFilterShopsData.Data> list = loadDataToListNearby(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        } catch (SQLiteException ex) {
            if (ex.getMessage().contains("no such table")) {
                return null;
            }
            return null;
        }
    }
    /**
     * Same filter as getRecentategory, nearest first (distance compared as a number). Returns null on
     * any SQLiteException.
     */
    public ArrayList<CustomerFilterShopsData.Data> getNearByLocation(String subId, String cityId) {
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String where = " WHERE " + "(sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ? OR sub_category_id LIKE ?)" + " AND city_id LIKE ?";
            String[] args = {"%," + subId + ",%", subId + ",%", "%," + subId, subId, cityId};
            // With the cast, "9.5" sorts before "10"; a plain text sort would put "10" first.
            Cursor cursor = db.rawQuery("SELECT  * FROM " + this.getTableName() + where + " ORDER BY CAST(" + DISTANCE + " AS REAL) ASC", args);
            ArrayList<CustomerFilterShopsData.Data> list = loadDataToListNearby(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        } catch (SQLiteException ex) {
            if (ex.getMessage().contains("no such table")) {
                return null;
            }
            return null;
        }
    }

    /**
     * Reads each cursor row into a new Data by column name, keeping cursor order, then closes the
     * cursor itself. A null cursor gives an empty list. city_id is not copied back, so the
     * returned items carry no city.
     */
    private ArrayList<CustomerFilterShopsData.Data> loadDataToListNearby(Cursor cursor) {
        ArrayList<CustomerFilterShopsData.Data> list = new ArrayList<>();
        dbHelper.getReadableDatabase();
        if (cursor != null) {

            log(" getSingleTypeList() cursor size =" + cursor.getCount());

            // On an empty cursor moveToFirst finds no row, but getCount() is 0, so the loop body
            // never runs.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                CustomerFilterShopsData.Data data = new CustomerFilterShopsData.Data();

                data.id = cursor.getString(cursor.getColumnIndex(ID));
                data.name = cursor.getString(cursor.getColumnIndex(NAME));
                data.image = cursor.getString(cursor.getColumnIndex(IMAGE));
                data.modified = cursor.getString(cursor.getColumnIndex(MODIFIED));
                data.online = cursor.getString(cursor.getColumnIndex(ONLINE));
                data.open = cursor.getString(cursor.getColumnIndex(OPEN));
                data.address = cursor.getString(cursor.getColumnIndex(ADDRESS));
                data.rating = cursor.getString(cursor.getColumnIndex(RATING));
                data.soft = cursor.getString(cursor.getColumnIndex(SOFT));
                data.sub_cat = cursor.getString(cursor.getColumnIndex(SUB_CATEGORY_ID));
                data.distance = cursor.getString(cursor.getColumnIndex(DISTANCE));
                data.recommend = cursor.getString(cursor.getColumnIndex(RECOMMEND));
                data.fav = cursor.getInt(cursor.getColumnIndex(FAV));
                data.user_id = cursor.getString(cursor.getColumnIndex(USERID));
                data.chat = cursor.getString(cursor.getColumnIndex(CHAT));
                data.notifyCount = cursor.getInt(cursor.getColumnIndex(NOTIFY_COUNT));

                list.add(data);

                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }
}
