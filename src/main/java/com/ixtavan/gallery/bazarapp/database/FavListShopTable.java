/*
 * Keeps a local copy of shop records, one row per shop and owner id, each with display fields, a
 * fav flag and a notify count. saveNearByData inserts a row tagged with the owner id, and
 * updateNearByRow rewrites that owner's row. getHomeCategory reads back all rows for an owner,
 * sorted by shop id, and maps them through loadDataToList into CustomerFilterShopsData.Data.
 * updateOneNearbyColum, updateFavKeyColum and deletenaerbyTitle match on shop id alone, so they
 * act on that shop's rows for every owner. No method checks for an existing row before inserting,
 * so callers must choose between insert and update.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.CustomerFilterShopsData;

import java.util.ArrayList;

public class FavListShopTable extends BaseTable{
public static final String  FAV_FILTER="favFilterTable";
    public static final String ID="id";
    public static final String NAME="name";
    public static final String IMAGE="image";
    public static final String RATING="rating";
    public static final String MODIFIED="modified";
    public static final String  RECOMMEND ="recommend";
    public static final String DISTANCE="distance";
    public static final String ADDRESS="address";
    public static final String  SUB_CATEGORY_ID="sub_category_id";
    public static final String SOFT="soft";
    public static final String CHAT="chat";
    public static final String OPEN="open";
    public static final String ONLINE="online";
    public static final String FAV="fav";
    /**
     * user_id comes from the shop data itself and is separate from ownID, which holds the owner id
     * passed in by the caller.
     */
    public static final String USERID="user_id";
    public static final String NOTIFYCOUNT="notifyCount";
    /**
     * Column for the owner id a row was saved under; it scopes getHomeCategory and
     * updateNearByRow.
     */
    public static final String OENID="ownID";
    public FavListShopTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }
    /**
     * fav and notifyCount are INTEGER and are read back with getInt; every other data column is
     * TEXT. Neither id nor ownID is unique, so repeated saves of one shop for one owner stack up
     * as separate rows.
     */
    public static final String CRATE_FAV__FILTER_TABLE = "CREATE TABLE " + FAV_FILTER + "(" +
            "_id"
            + " INTEGER PRIMARY KEY,"
            + ID + " TEXT, "
            + IMAGE
            + " TEXT,"
            + OPEN
            + " TEXT,"
            + ONLINE
            + " TEXT,"
            + SOFT
            + " TEXT,"
            + RATING
            + " TEXT,"
            + DISTANCE
            + " TEXT,"
            + SUB_CATEGORY_ID
            + " TEXT,"
            + ADDRESS
            + " TEXT,"
            + MODIFIED
            + " TEXT,"
            + FAV
            + " INTEGER,"
            + RECOMMEND
            + " TEXT,"
            + USERID
            + " TEXT,"
            + OENID
            + " TEXT,"
            + NOTIFYCOUNT
            + " INTEGER,"
            + CHAT
            + " TEXT,"
            + NAME
            + " TEXT" + ");";
    @Override
    String getTableName() {
        return FAV_FILTER;
    }
    /**
     * Writes the ownerId argument into ownID rather than any field of homeData, so the same shop
     * saved for two owners gives two rows.
     */
    public void saveNearByData(CustomerFilterShopsData.Data homeData, String ownerId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // The update below fills the same seventeen columns in the same way, so a new column has
        // to be added to the CREATE statement, to both writers and to loadDataToList.
        ContentValues shopUpdate = new ContentValues();
        shopUpdate.put(ID, homeData.id);
        shopUpdate.put(IMAGE, homeData.image);
        shopUpdate.put(NAME, homeData.name);
        shopUpdate.put(OPEN, homeData.open);
        shopUpdate.put(ONLINE, homeData.online);
        shopUpdate.put(RATING, homeData.rating);
        shopUpdate.put(SUB_CATEGORY_ID, homeData.sub_cat);
        shopUpdate.put(SOFT, homeData.soft);
        // The Data field sub_cat is stored under sub_category_id, and loadDataToList maps it back.
        shopUpdate.put(ADDRESS, homeData.address);
        shopUpdate.put(MODIFIED, homeData.modified);
        shopUpdate.put(DISTANCE, homeData.distance);
        shopUpdate.put(RECOMMEND, homeData.recommend);
        shopUpdate.put(FAV, homeData.fav);
        shopUpdate.put(USERID, homeData.user_id);
        shopUpdate.put(CHAT, homeData.chat);
        shopUpdate.put(OENID, ownerId);
        shopUpdate.put(NOTIFYCOUNT, homeData.notifyCount);
        db.insert(FAV_FILTER, null, shopUpdate);
        db.close();
    }
    /**
     * Rewrites this owner's row for the shop; other owners' rows for it stay as they are. If no
     * row matches, nothing is inserted.
     */
    public void updateNearByRow(CustomerFilterShopsData.Data homeData, String ownerId) {
        // Builds the same values as saveNearByData, ownID included, so the row keeps the owner id
        // it was matched on.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues shopUpdate = new ContentValues();
        shopUpdate.put(ID, homeData.id);
        shopUpdate.put(IMAGE, homeData.image);
        shopUpdate.put(NAME, homeData.name);
        shopUpdate.put(OPEN, homeData.open);
        shopUpdate.put(ONLINE, homeData.online);
        shopUpdate.put(RATING, homeData.rating);
        shopUpdate.put(SUB_CATEGORY_ID, homeData.sub_cat);
        shopUpdate.put(SOFT, homeData.soft);
        shopUpdate.put(ADDRESS, homeData.address);
        shopUpdate.put(MODIFIED, homeData.modified);
        shopUpdate.put(DISTANCE, homeData.distance);
        shopUpdate.put(RECOMMEND, homeData.recommend);
        shopUpdate.put(FAV, homeData.fav);
        shopUpdate.put(USERID, homeData.user_id);
        shopUpdate.put(CHAT, homeData.chat);
        shopUpdate.put(OENID, ownerId);
        shopUpdate.put(NOTIFYCOUNT, homeData.notifyCount);
        db.update(FAV_FILTER, shopUpdate,
                ID + "=? AND " + OENID + "=?", new String[]{String.valueOf(homeData.id), ownerId});
        db.close();
    }
    /**
     * Resets soft to the text "0" for every row of this shop, whatever its owner; writing id back
     * to itself leaves the key unchanged.
     */
    public void updateOneNearbyColum(CustomerFilterShopsData.Data homeData) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues detailUpdate = new ContentValues();
        detailUpdate.put(ID, homeData.id);
        detailUpdate.put(SOFT, "0");
        db.update(FAV_FILTER, detailUpdate,
                ID + "=?", new String[]{String.valueOf(homeData.id)});
        db.close();
    }
    /**
     * Copies homeData.fav into every row of this shop across all owners and leaves the other
     * columns as stored.
     */
    public void updateFavKeyColum(CustomerFilterShopsData.Data homeData) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues detailUpdate = new ContentValues();
        detailUpdate.put(ID, homeData.id);
        detailUpdate.put(FAV, homeData.fav);
        db.update(FAV_FILTER, detailUpdate,
                ID + "=?", new String[]{String.valueOf(homeData.id)});
        db.close();
    }
    /**
     * Deletes this shop's rows for all owners. Unlike the other writers, it neither catches
     * exceptions nor closes the database.
     */
    public void deletenaerbyTitle(String shopId) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        db.delete(FAV_FILTER, ID + "=?", new String[]{String.valueOf(shopId)});
    }
    /**
     * Sorts by id as TEXT, so ids order as strings and "10" comes before "9". Returns an empty
     * list when the owner has no rows and null after any SQLiteException.
     */
    public ArrayList<CustomerFilterShopsData.Data> getHomeCategory(String ownerId) {
        ArrayList<CustomerFilterShopsData.Data> catList = null;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String selection = "(" + OENID + "= ?)";
            Cursor cursor = db.query(this.getTableName(), null, selection, new String[]{String.valueOf(ownerId)},
                    null, null, ID + " ASC");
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
    private ArrayList<CustomerFilterShopsData.Data> loadDataToList(Cursor cur) {
        ArrayList<CustomerFilterShopsData.Data> itemOfHomeList = new ArrayList<CustomerFilterShopsData.Data>();
        this.dbHelper.getReadableDatabase();

        if (cur != null) {
            log(" getSingleTypeList() cursor size =" + cur.getCount());
            int count = 0;
            cur.moveToFirst();
            // Reads each column by name; fav and notifyCount come back as ints, and ownID is
            // filled from the stored owner id so callers can tell which owner a row belongs to.
            while (count < cur.getCount()) {
                CustomerFilterShopsData.Data homeData = new CustomerFilterShopsData.Data();
                homeData.id = cur.getString(cur.getColumnIndex(ID));
                homeData.name = cur.getString(cur.getColumnIndex(NAME));
                homeData.image = cur.getString(cur.getColumnIndex(IMAGE));
                homeData.modified = cur.getString(cur.getColumnIndex(MODIFIED));
                homeData.online = cur.getString(cur.getColumnIndex(ONLINE));
                homeData.open = cur.getString(cur.getColumnIndex(OPEN));
                homeData.address = cur.getString(cur.getColumnIndex(ADDRESS));
                homeData.rating = cur.getString(cur.getColumnIndex(RATING));
                homeData.soft = cur.getString(cur.getColumnIndex(SOFT));
                homeData.sub_cat = cur.getString(cur.getColumnIndex(SUB_CATEGORY_ID));
                homeData.distance = cur.getString(cur.getColumnIndex(DISTANCE));
                homeData.recommend = cur.getString(cur.getColumnIndex(RECOMMEND));
                homeData.fav = cur.getInt(cur.getColumnIndex(FAV));
                homeData.user_id = cur.getString(cur.getColumnIndex(USERID));
                homeData.chat = cur.getString(cur.getColumnIndex(CHAT));
                homeData.notifyCount = cur.getInt(cur.getColumnIndex(NOTIFYCOUNT));
                homeData.ownID=cur.getString(cur.getColumnIndex(OENID));
                itemOfHomeList.add(homeData);
                count++;
                cur.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cur.close();
        }
        return itemOfHomeList;
    }


}
