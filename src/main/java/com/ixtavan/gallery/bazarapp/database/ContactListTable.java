/*
 * Caches contact-list entries in one SQLite table, each holding a text payload, a soft flag, a
 * create id and a user id. saveHomeData inserts rows, and updateRow, updateOneColum and
 * deleteTitle find rows by create id. getHomeCategory selects by user id and maps the rows through
 * loadDataToList into PrivateChatData. Reads and writes therefore use different keys: a user id
 * groups many entries, while a create id picks out individual ones.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.PrivateChatData;

import java.util.ArrayList;

public class ContactListTable extends BaseTable {

    public static final String CONTACTLIST_TABLE = "CONTACTLIST_TABLE";
    public static final String contactListData = "contactListData";
    public static final String SOFT = "soft";
    public static final String CREATEID = "createId";
    public static final String userID = "user_id";

    public ContactListTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    /**
     * All four data columns are TEXT with no unique constraint, so neither user_id nor createId
     * prevents duplicate rows.
     */
    public static final String CRATE_CONTACTLIST_TABLE = "CREATE TABLE " + CONTACTLIST_TABLE + "(" +
            "_id"
            + " INTEGER PRIMARY KEY,"
            + contactListData
            + " TEXT, "
            + SOFT
            + " TEXT, "
            + CREATEID
            + " TEXT, "
            + userID
            + " TEXT"

            + ");";


    @Override
    String getTableName() {
        return CONTACTLIST_TABLE;
    }

    /**
     * Inserts unconditionally. Calling it twice with the same create id leaves two rows, and later
     * create-id updates and deletes act on both.
     */
    public void saveHomeData(String soft, String itemOfHome, String cratedId, String userId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(userID, userId);
        values.put(contactListData, itemOfHome);
        values.put(CREATEID, cratedId);
        values.put(SOFT, soft);
        db.insert(CONTACTLIST_TABLE, null, values);
        db.close();

    }

    /**
     * Rewrites all four columns, including user_id, in every row with this create id, so an entry
     * can move to another user's list. If no row matches, nothing is written.
     */
    public void updateRow(String soft, String itemOfHome, String cratedId, String userId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(userID, userId);
        values.put(contactListData, itemOfHome);
        values.put(CREATEID, cratedId);
        values.put(SOFT, soft);
        String where = CREATEID + "=?";
        db.update(getTableName(), values, where, new String[]{String.valueOf(cratedId)});
        db.close();

    }

    /**
     * Returns the user's entries in whatever order SQLite yields them, since no sort order is
     * given. Returns an empty list when there are none and null after any SQLiteException.
     */
    public ArrayList<PrivateChatData> getHomeCategory(String userIds) {
        ArrayList<PrivateChatData> catList = null;
        try {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            String selection = "(" + userID + "= ?)";
            Cursor cursor = db.query(this.getTableName(), null, selection, new String[]{String.valueOf(userIds)},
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

    /**
     * Sets soft to the text "0" on every row with this create id; writing createId back to its own
     * value leaves the key unchanged.
     */
    public void updateOneColum(String selectedShopId) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues detailUpdate = new ContentValues();
        detailUpdate.put(CREATEID, selectedShopId);
        detailUpdate.put(SOFT, "0");
        String where = CREATEID + "=?";
        db.update(CONTACTLIST_TABLE, detailUpdate, where, new String[]{String.valueOf(selectedShopId)});
        db.close();
    }

    /**
     * Removes every entry with this create id and swallows any exception.
     */
    public void deleteTitle(String createId) {

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try {
            db.delete(CONTACTLIST_TABLE, CREATEID + "=?", new String[]{String.valueOf(createId)});
        } catch (Exception e) {
        }
    }

    // load data Into home List
    private ArrayList<PrivateChatData> loadDataToList(Cursor cur) {
        ArrayList<PrivateChatData> itemOfHomeList = new ArrayList<PrivateChatData>();
        this.dbHelper.getReadableDatabase();

        if (cur != null) {
            log(" getSingleTypeList() cursor size =" + cur.getCount());
            int count = 0;
            cur.moveToFirst();
            // Each column is looked up by name, so a column renamed in the CREATE statement must
            // be renamed here too, or getColumnIndex finds no match.
            while (count < cur.getCount()) {
                PrivateChatData privateChatData = new PrivateChatData();
                privateChatData.contactListData = cur.getString(cur.getColumnIndex(contactListData));
                privateChatData.userId = cur.getString(cur.getColumnIndex(userID));
                privateChatData.createID = cur.getString(cur.getColumnIndex(CREATEID));
                privateChatData.soft = cur.getString(cur.getColumnIndex(SOFT));
                itemOfHomeList.add(privateChatData);
                count++;
                cur.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cur.close();
        }
        return itemOfHomeList;
    }
}
