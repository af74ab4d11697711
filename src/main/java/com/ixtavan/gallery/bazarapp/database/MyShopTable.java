/*
 * Keeps ProviderShopData.Data shop records in myShopTable, with the owning user's id stored in
 * user_id. Insert, full-row update, soft reset and delete-by-shop-id change single shops, and
 * removePreviousItems empties the whole table. getHomeCategory reads one user's shops, and
 * loadDataToList turns the cursor into objects. Each method takes a database from the shared
 * dbHelper on every call.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.ProviderShopData;

import java.util.ArrayList;

public class MyShopTable extends BaseTable {
    public static final String MY_SHOP_TABLE = "myShopTable";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ONLINE = "online";
    public static final String OPEN = "open";
    public static final String IMAGE = "image";
    public static final String RATING = "rating";
    public static final String ADDRESS = "address";
    public static final String SOFT="soft";
    public static final String USERID="user_id";


    /**
     * id is plain TEXT with no uniqueness rule and _id is the only key, so id-based updates and
     * deletes act on every row sharing that id.
     */
    public static final String CRATE_MY_SHOP_TABLE = "CREATE TABLE " + MY_SHOP_TABLE + "(" + "_id"
            + " INTEGER PRIMARY KEY,"
            + ID  + " TEXT, "
            + IMAGE + " TEXT,"
            + ADDRESS + " TEXT,"
            + OPEN  + " TEXT,"
            + SOFT + " TEXT,"
            + ONLINE  + " TEXT,"
            + RATING + " TEXT,"
            + USERID + " TEXT,"
            + NAME + " TEXT" + ");";

    public MyShopTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    @Override
    String getTableName() {
        return MY_SHOP_TABLE;
    }
    /**
     * Inserts a new row on every call, even when the id is already stored; updateRow is the way to
     * change an existing shop.
     */
    public void saveHomeData(ProviderShopData.Data data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(IMAGE, data.image);
        values.put(NAME, data.name);
        values.put(ADDRESS, data.address);
        values.put(ONLINE, data.online);
        values.put(OPEN, data.open);
        values.put(RATING, data.rating);
        values.put(USERID, data.user_id);
        values.put(SOFT, data.soft);
        db.insert(MY_SHOP_TABLE, null, values);
        db.close();
    }
    /**
     * Writes all nine data columns to every row whose id equals data.id, and adds no row when none
     * matches. getTableName() resolves to the same MY_SHOP_TABLE name the other methods use.
     */
    public void updateRow(ProviderShopData.Data data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(IMAGE, data.image);
        values.put(NAME, data.name);
        values.put(ADDRESS, data.address);
        values.put(ONLINE, data.online);
        values.put(OPEN, data.open);
        values.put(RATING, data.rating);
        values.put(USERID, data.user_id);
        values.put(SOFT, data.soft);
        String where = ID + "=?";
        db.update(getTableName(), values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }
    /**
     * Resets soft to "0" on rows with data.id and leaves every other column as it was.
     */
    public void updateOneColum(ProviderShopData.Data data)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(SOFT, "0");
        String where = ID + "=?";
        db.update(MY_SHOP_TABLE, values, where, new String[]{String.valueOf(data.id)});
        db.close();
    }
    /**
     * shopId is compared with the id column, not with _id.
     */
    public void deleteTitle(String shopId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(MY_SHOP_TABLE,  ID+"=?", new String[]{String.valueOf(shopId)});
    }
    /**
     * Returns 1 after deleting all rows. Returns 0 when execSQL throws any SQLiteException, a
     * missing table included, since both catch branches give 0.
     */
    public int removePreviousItems() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("delete from "+getTableName());
            return 1;
        } catch (SQLiteException ex) {
            if (ex.getMessage().contains("no such table")) {
                return 0;
            }
            return 0;
        }
    }
    /**
     * Returns this user's shops sorted by id ascending. id is TEXT, so the sort compares strings
     * and "10" comes before "9". String.valueOf turns a null userId into the text "null", which
     * matches only rows storing that text. Returns null on any SQLiteException.
     */
    public ArrayList<ProviderShopData.Data> getHomeCategory(String userId)
    {
        try {

            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String where = "(" + USERID + "= ?" + ")";
            Cursor cursor = db.query(getTableName(), null,where, new String[]{String.valueOf(userId)}, null, null,ID + " ASC");
            ArrayList<ProviderShopData.Data> list = loadDataToList(cursor);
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
     * Builds one ProviderShopData.Data per row, reading every column by name, then closes the
     * cursor. A null cursor yields an empty list.
     */
    private ArrayList<ProviderShopData.Data> loadDataToList(Cursor cursor) {
        ArrayList<ProviderShopData.Data> list = new ArrayList<>();
        dbHelper.getReadableDatabase();
        if (cursor != null) {

            log(" getSingleTypeList() cursor size =" + cursor.getCount());

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                ProviderShopData.Data data= new ProviderShopData.Data();

                data.id = cursor.getString(cursor.getColumnIndex(ID));
                data.name = cursor.getString(cursor.getColumnIndex(NAME));
                data.image=cursor.getString(cursor.getColumnIndex(IMAGE));
                data.address=cursor.getString(cursor.getColumnIndex(ADDRESS));
                data.open=cursor.getString(cursor.getColumnIndex(OPEN));
                data.online=cursor.getString(cursor.getColumnIndex(ONLINE));
                data.user_id=cursor.getString(cursor.getColumnIndex(USERID));
                data.rating=cursor.getString(cursor.getColumnIndex(RATING));
                data.soft=cursor.getString(cursor.getColumnIndex(SOFT));

                list.add(data);

                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }

}
