/*
 * Caches two lists of CustomerSubTwoData entries, nearby and recommended, in two SQLite tables
 * with identical columns. Each entry is keyed by a text id and scoped by a city id and a
 * comma-separated list of sub category ids. Each save, update or delete gets its own database
 * handle from the shared helper, and saves and updates close it when done. The two getters build
 * LIKE queries that find one sub category id inside that list, then hand the cursor to a loader
 * that turns each row into an object. A query that raises any SQLiteException returns null instead
 * of a list, so callers must tell null apart from an empty result.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.CustomerSubTwoData;

import java.util.ArrayList;

public class SubTwoCategoryTable extends BaseTable{

    /**
     * Table names used by both CREATE statements below; every query and write picks one of the two
     * by name.
     */
    public static final String SUB_CATEGORY_NEARBY = "subcategoryNearByTable";
    public static final String SUB_CATEGORY_RECOMMENDED = "subcategoryrecommendedTable";

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String IMAGE = "image";
    public static final String OPEN = "open";
    public static final String ONLINE = "online";
    public static final String SOFT = "soft";
    public static final String RATING = "rating";
    public static final String DISTANCE = "distance";
    public static final String ADDRESS = "address";
    public static final String SUB_CATEGORY_ID = "sub_category_id";
    public static final String CITY_ID = "city_id";

    public static final String MODIFIED = "modified";
    public static final String RECOMMEND = "recommend";



    /**
     * Schema for the nearby table. _id is the SQLite row key, while id is a separate text column
     * with no uniqueness rule, so the same id can be inserted more than once. Every other value,
     * including rating, distance and recommend, is stored as TEXT.
     */
    public static final String CRATE_SUB_CATEGORY__NEARBY_TABLE =
            "CREATE TABLE "+ SUB_CATEGORY_NEARBY+"" +
                    "(" +
                    "_id INTEGER PRIMARY KEY," +
                    "id TEXT, " +
                    "image TEXT," +
                    "open TEXT," +
                    "online TEXT," +
                    "soft TEXT," +
                    "rating TEXT," +
                    "distance TEXT," +
                    "sub_category_id TEXT," +
                    "city_id TEXT," +
                    "address TEXT," +
                    "modified TEXT," +
                    "recommend TEXT," +
                    "name TEXT" +
                    ");";

    /**
     * Same columns as the nearby table, so both loaders read rows through the same column
     * constants.
     */
    public static final String CREATE_TABLE_CATEGORY_RECOMMENDED =
            "CREATE TABLE "+ SUB_CATEGORY_RECOMMENDED+"" +
                    "(" +
                    "_id INTEGER PRIMARY KEY," +
                    "id TEXT, " +
                    "image TEXT," +
                    "open TEXT," +
                    "online TEXT," +
                    "soft TEXT," +
                    "rating TEXT," +
                    "distance TEXT," +
                    "sub_category_id TEXT," +
                    "city_id TEXT," +
                    "address TEXT," +
                    "modified TEXT," +
                    "recommend TEXT," +
                    "name TEXT" +
                    ");";



    public SubTwoCategoryTable(MySQLiteOpenHelper dbHelper, Context mContext) {
        super(dbHelper, mContext);
    }

    /**
     * Only the nearby table is reported here; the recommended table is reached solely through the
     * methods below that name it directly.
     */
    @Override
    String getTableName() {
        return SUB_CATEGORY_NEARBY;
    }


    /**
     * Inserts without looking for an existing row with this id; use UpdateNearbyData to rewrite
     * one. The second argument is stored in city_id, which the queries compare with cityId.
     */
    public void saveNearByData(CustomerSubTwoData.Near_by near_by, String cityId) {
        // Each field of near_by goes into its own column, and a null field is stored as SQL NULL.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID,near_by.id);
        values.put(IMAGE,near_by.image);
        values.put(NAME,near_by.name);
        values.put(OPEN,near_by.open);
        values.put(ONLINE,near_by.online);
        values.put(RATING,near_by.rating);
        values.put(SUB_CATEGORY_ID,near_by.sub_cat);
        values.put(CITY_ID,cityId);
        values.put(SOFT,near_by.soft);
        values.put(ADDRESS,near_by.address);
        values.put(MODIFIED,near_by.modified);
        values.put(DISTANCE,near_by.distance);
        values.put(RECOMMEND,near_by.recommend);

        db.insert(SUB_CATEGORY_NEARBY, null, values);
        db.close();
    }

    /**
     * Rewrites every nearby row whose id equals near_by.id, including duplicates left by repeated
     * saves. If no row matches, nothing is written and no row is added. The id column is set to
     * the value it is matched on, so matched rows keep their key.
     */
    public  void UpdateNearbyData(CustomerSubTwoData.Near_by near_by, String cityId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID,near_by.id);
        values.put(IMAGE,near_by.image);
        values.put(NAME,near_by.name);
        values.put(OPEN,near_by.open);
        values.put(ONLINE,near_by.online);
        values.put(RATING,near_by.rating);
        values.put(SUB_CATEGORY_ID,near_by.sub_cat);
        values.put(CITY_ID,cityId);
        values.put(SOFT,near_by.soft);
        values.put(ADDRESS,near_by.address);
        values.put(MODIFIED,near_by.modified);
        values.put(DISTANCE,near_by.distance);
        values.put(RECOMMEND,near_by.recommend);

        String where = ID+"=?";

        db.update(SUB_CATEGORY_NEARBY,values,where,new String[]{String.valueOf(near_by.id)});
        db.close();
    }
    /**
     * Unlike saveNearByData, distance is not put, so recommended rows keep distance as NULL; the
     * recommended loader never reads it.
     */
    public void SaveRecommendedData(CustomerSubTwoData.Recommended recommended, String cityId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID,recommended.id);
        values.put(IMAGE,recommended.image);
        values.put(NAME,recommended.name);
        values.put(OPEN,recommended.open);
        values.put(ONLINE,recommended.online);
        values.put(RATING,recommended.rating);
        values.put(SUB_CATEGORY_ID,recommended.sub_cat);
        values.put(CITY_ID,cityId);
        values.put(SOFT,recommended.soft);
        values.put(ADDRESS,recommended.address);
        values.put(MODIFIED,recommended.modified);
        values.put(RECOMMEND,recommended.recommend);


        db.insert(SUB_CATEGORY_RECOMMENDED, null, values);
        db.close();

    }

    /**
     * Same rewrite-by-id rule as UpdateNearbyData, applied to the recommended table. distance is
     * again left out, so whatever that column already holds is kept.
     */
    public  void UpdateRecommendedData(CustomerSubTwoData.Recommended recommended, String cityId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID,recommended.id);
        values.put(IMAGE,recommended.image);
        values.put(NAME,recommended.name);
        values.put(OPEN,recommended.open);
        values.put(ONLINE,recommended.online);
        values.put(RATING,recommended.rating);
        values.put(SUB_CATEGORY_ID,recommended.sub_cat);
        values.put(CITY_ID,cityId);
        values.put(SOFT,recommended.soft);
        values.put(ADDRESS,recommended.address);
        values.put(MODIFIED,recommended.modified);
        values.put(RECOMMEND,recommended.recommend);

        String where = ID+"=?";

        db.update(SUB_CATEGORY_RECOMMENDED,values,where,new String[]{String.valueOf(recommended.id)});
        db.close();
    }


    /**
     * Sets soft to "0" on every nearby row with this id and leaves all other columns as they were.
     * Writing the id back changes nothing, since the row is matched on that same value.
     */
    public void updateOneNearbyColum(CustomerSubTwoData.Near_by near_by){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID,near_by.id);
        values.put(SOFT,"0");
        String where = ID+"=?";
        db.update(SUB_CATEGORY_NEARBY,values,where,new String[]{String.valueOf(near_by.id)});
        db.close();

    }
    /**
     * Removes every nearby row with this id. String.valueOf turns a null id into the text "null",
     * so a null argument matches only rows whose id is that text. The handle is not closed here.
     */
    public void deletenaerbyTitle(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(SUB_CATEGORY_NEARBY, "id=?", new String[]{String.valueOf(id)});

    }

    /**
     * Removes every recommended row with this id, bound exactly as given.
     */
    public void deleteRecommended(String id) {
        dbHelper.getReadableDatabase().delete(SUB_CATEGORY_RECOMMENDED, "id=?", new String[]{id});
    }

///////////////////////////////////////Retrive Data from table ////////////////
    public ArrayList<CustomerSubTwoData.Recommended> getRecommendedCategory(String sub_cat_id, String cityId, int limit){
        // Returns recommended rows whose sub category list contains sub_cat_id and whose city_id
        // equals cityId, highest recommend first.
        try {
            ArrayList<CustomerSubTwoData.Recommended> list ;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // sub_category_id holds a comma-separated list of sub category ids
            String where = " WHERE (sub_category_id LIKE ? OR sub_category_id LIKE ?  OR sub_category_id LIKE ? OR sub_category_id LIKE ? ) AND city_id LIKE ? AND recommend != '0'";
            // The four patterns find the id in the middle, at the start or at the end of a
            // comma-separated list, or as the whole list. For id 5: "3,5,9" matches "%,5,%", "5,9"
            // matches "5,%", "3,5" matches "%,5" and "5" matches "5".
            String[] args = {"%," + sub_cat_id + ",%", sub_cat_id + ",%", "%," + sub_cat_id, sub_cat_id, cityId};
            // recommend is TEXT, so DESC compares text: "9" sorts ahead of "10". The filter
            // recommend != '0' also drops rows whose recommend is NULL, because a comparison with
            // NULL is never true.
            String selectQuery = "SELECT  * FROM "+SUB_CATEGORY_RECOMMENDED+where+" ORDER BY recommend DESC";
            // A limit of 0 or less adds no LIMIT clause; for limit 10 the query ends in " LIMIT
            // 10".
            if (limit>0){
                selectQuery +=" LIMIT " +limit;
            }
            // city_id is matched with LIKE. When cityId has no % or _, this is an equality test
            // that ignores ASCII case. The same holds for sub_cat_id inside the four patterns.
            Cursor cursor = db.rawQuery(selectQuery, args);
            list=LoadDataToRecommended(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        }catch (SQLiteException e){
            // Both branches return null, so a missing table and any other SQLite error look the
            // same to the caller; a query with no matches gives an empty list instead.
            if (e.getMessage().contains("no such table")){
                return null;
            }else {
                return null;
            }
        }

    }

    /**
     * Same matching as getRecommendedCategory, without the recommend filter. distance is TEXT and
     * is compared as a number, nearest first.
     */
    public ArrayList<CustomerSubTwoData.Near_by> getNearByLocation(String sub_cat_id, String cityId, int limit){
        try {
            ArrayList<CustomerSubTwoData.Near_by> list ;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // sub_category_id holds a comma-separated list of sub category ids
            String where = " WHERE (sub_category_id LIKE ? OR sub_category_id LIKE ?  OR sub_category_id LIKE ? OR sub_category_id LIKE ? ) AND city_id LIKE ?";
            // Same four sub category patterns as getRecommendedCategory, with cityId as the fifth
            // argument.
            String[] args = {"%," + sub_cat_id + ",%", sub_cat_id + ",%", "%," + sub_cat_id, sub_cat_id, cityId};
            // CAST reads the leading number of the text, so "3.5" sorts before "12.0", where plain
            // text order would put "12.0" first. Text with no leading number casts to 0, and NULL
            // distances sort first in ascending order.
            String selectQuery = "SELECT  * FROM "+SUB_CATEGORY_NEARBY+where+" ORDER BY CAST(distance AS REAL) ASC";
            if (limit>0){
                selectQuery +=" LIMIT " +limit;
            }
            Cursor cursor = db.rawQuery(selectQuery, args);
            list=loadDataToListNearby(cursor);
            log(" query(): cursor closing");
            cursor.close();
            db.close();
            return list;
        }catch (SQLiteException e){
            // As in getRecommendedCategory, any SQLiteException gives null.
            if (e.getMessage().contains("no such table")){
                return null;
            }else {
                return null;
            }
        }
    }


    /**
     * Reads each row into a Near_by, starting at the first row and advancing count times. Columns
     * are looked up by name, so the column order of SELECT * does not matter. city_id is not read
     * back. A null or empty cursor yields an empty list, and the cursor is closed here before
     * returning.
     */
    private ArrayList<CustomerSubTwoData.Near_by> loadDataToListNearby(Cursor c){


        ArrayList<CustomerSubTwoData.Near_by> list = new ArrayList<>();

        if (c != null) {
            log(" getSingleTypeList() cursor size ="+ c.getCount());
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                CustomerSubTwoData.Near_by near_by =new CustomerSubTwoData.Near_by();
                near_by.id = c.getString(c.getColumnIndex(ID ));
                near_by.name = c.getString(c.getColumnIndex(NAME));
                near_by.image = c.getString(c.getColumnIndex(IMAGE));
                near_by.modified = c.getString(c.getColumnIndex(MODIFIED));
                near_by.online = c.getString(c.getColumnIndex(ONLINE));
                near_by.open = c.getString(c.getColumnIndex(OPEN));
                near_by.address = c.getString(c.getColumnIndex(ADDRESS));
                near_by.rating = c.getString(c.getColumnIndex(RATING));
                near_by.soft = c.getString(c.getColumnIndex(SOFT));
                near_by.sub_cat = c.getString(c.getColumnIndex(SUB_CATEGORY_ID));
                near_by.distance = c.getString(c.getColumnIndex(DISTANCE));
                near_by.recommend = c.getString(c.getColumnIndex(RECOMMEND));
                list.add(near_by);
                c.moveToNext();
            }
            log( " getSingleTypeList query(): cursor closing");
            c.close();

        }
        return list;
    }
    /**
     * Same walk as loadDataToListNearby, producing Recommended objects; neither distance nor
     * city_id is read.
     */
    private ArrayList<CustomerSubTwoData.Recommended> LoadDataToRecommended(Cursor c){
        ArrayList<CustomerSubTwoData.Recommended> list = new ArrayList<>();

        if (c != null) {
            log(" getSingleTypeList() cursor size ="+ c.getCount());
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                CustomerSubTwoData.Recommended recommended =new CustomerSubTwoData.Recommended();
                recommended.id = c.getString(c.getColumnIndex(ID ));
                recommended.name = c.getString(c.getColumnIndex(NAME));
                recommended.image = c.getString(c.getColumnIndex(IMAGE));
                recommended.modified = c.getString(c.getColumnIndex(MODIFIED));
                recommended.online = c.getString(c.getColumnIndex(ONLINE));
                recommended.open = c.getString(c.getColumnIndex(OPEN));
                recommended.address = c.getString(c.getColumnIndex(ADDRESS));
                recommended.rating = c.getString(c.getColumnIndex(RATING));
                recommended.soft = c.getString(c.getColumnIndex(SOFT));
                recommended.sub_cat = c.getString(c.getColumnIndex(SUB_CATEGORY_ID));
                recommended.recommend = c.getString(c.getColumnIndex(RECOMMEND));
                list.add(recommended);
                c.moveToNext();
            }
            log( " getSingleTypeList query(): cursor closing");
            c.close();

        }
        return list;
    }

}
