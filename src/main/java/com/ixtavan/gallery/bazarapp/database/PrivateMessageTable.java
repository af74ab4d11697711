/*
 * Stores chat messages in a local SQLite table, one row per saved message, and reads them back per
 * chat. saveHomeData inserts a full row, including both participants' ids, names and images.
 * updateRow rewrites the message fields of rows sharing a message id, updateOneColum resets the
 * soft column, and deleteTitle removes rows by id. getHomeCategory queries one chat in timestamp
 * order and hands the cursor to loadDataToList, which turns each row into a PrivateMessage. The
 * insert and update methods close the database after their statement.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.PrivateMessage;

import java.util.ArrayList;

public class PrivateMessageTable extends BaseTable {

    /**
     * Table and column names; every SQL statement below builds its text from these, so renaming
     * one changes the schema and all queries together.
     */
    public static final String PRIVATE_MESSAGE_TABLE = "privateMessageTable";
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String FROMUSERID = "fromUserID";
    public static final String TOUSERID = "toUserID";
    public static final String MESSAGE = "message";
    public static final String AVAILABLEFIRST = "availableFirst";
    public static final String AVAILABLESECOND = "availableSecond";
    public static final String FILE = "file";
    public static final String READ = "read";
    public static final String CHATID = "chatID";
    public static final String SOFT = "soft";
    public static final String FIRSTIMAGE = "firstImage";
    public static final String SECONDNAME = "secondName";
    public static final String SECONDIMAGE = "secondImage";
    public static final String FIRSTID = "firstId";
    public static final String FIRSTNAME = "firstName";
    public static final String TIMESTAMP = "timeStamp";
    public static final String FILENAME = "fileName";

    public PrivateMessageTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    /**
     * _id is the SQLite row key, while id holds the message id as TEXT with no uniqueness rule, so
     * one id can appear in several rows. Boolean flags are INTEGER columns, and the LONG type name
     * gives timeStamp numeric affinity, so timestamps sort as numbers.
     */
    public static final String CRATE_PRIVATE_MESSAGE_TABLE = "CREATE TABLE " + PRIVATE_MESSAGE_TABLE + "(_id INTEGER PRIMARY KEY," + ID + " TEXT, " + IMAGE + " INTEGER," + FROMUSERID + " TEXT," +
            TOUSERID + " TEXT," + MESSAGE + " TEXT," + AVAILABLEFIRST + " INTEGER," + AVAILABLESECOND + " INTEGER," + FILE + " INTEGER," + READ + " INTEGER," +
            CHATID + " TEXT," + SOFT + " TEXT," + FIRSTIMAGE + " TEXT," + SECONDNAME + " TEXT," + SECONDIMAGE + " TEXT," + FIRSTID + " TEXT,"
            + FIRSTNAME + " TEXT," + TIMESTAMP + " LONG," + FILENAME + " TEXT" + ");";

    /**
     * Used by updateRow and getHomeCategory; the other statements name the same table through the
     * constant directly.
     */
    @Override
    String getTableName() {
        return PRIVATE_MESSAGE_TABLE;
    }

    /**
     * Inserts a new row without checking whether the message id already exists, so calling it
     * twice for one message yields two rows. The chat id, the soft value and the first and second
     * participant's id, name and image come from the caller; the rest comes from the message.
     * Booleans go in as 1 or 0, which matches the == 1 test in loadDataToList.
     */
    public void saveHomeData(PrivateMessage privateMessage, String chatID, String soft, String secondImage, String firstImage, String firstId, String firstName,
                             String secondName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, privateMessage.getMessageID());
        contentValues.put(SECONDIMAGE, secondImage);
        contentValues.put(FIRSTIMAGE, firstImage);
        contentValues.put(FIRSTID, firstId);
        contentValues.put(FIRSTNAME, firstName);
        contentValues.put(SECONDNAME, secondName);
        contentValues.put(CHATID, chatID);
        contentValues.put(FILENAME, privateMessage.getFileName());
        contentValues.put(FROMUSERID, privateMessage.getFromUserID());
        contentValues.put(TIMESTAMP, privateMessage.getTimeStamp());
        contentValues.put(MESSAGE, privateMessage.getMessage());
        contentValues.put(TOUSERID, privateMessage.getToUserID());
        contentValues.put(READ, privateMessage.isRead());
        contentValues.put(SOFT, soft);
        contentValues.put(AVAILABLEFIRST, privateMessage.isAvailableFirst());
        contentValues.put(AVAILABLESECOND, privateMessage.isAvailableSecond());
        contentValues.put(FILE, privateMessage.isFile());
        contentValues.put(IMAGE, privateMessage.isImage());

        db.insert(PRIVATE_MESSAGE_TABLE, null, contentValues);
        db.close();
    }

    /*
     * Update a Row if already exists
     */
    public void updateRow(PrivateMessage privateMessage, String chatID, String soft) {
        // Overwrites every row whose id equals the message id; if none match, nothing is written
        // and no row is added. The firstId, firstName, firstImage, secondName and secondImage
        // columns are not in these values, so they keep what saveHomeData stored.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, privateMessage.getMessageID());
        contentValues.put(CHATID, chatID);
        contentValues.put(FILENAME, privateMessage.getFileName());
        contentValues.put(FROMUSERID, privateMessage.getFromUserID());
        contentValues.put(TIMESTAMP, privateMessage.getTimeStamp());
        contentValues.put(MESSAGE, privateMessage.getMessage());
        contentValues.put(TOUSERID, privateMessage.getToUserID());
        contentValues.put(READ, privateMessage.isRead());
        contentValues.put(SOFT, soft);
        contentValues.put(AVAILABLEFIRST, privateMessage.isAvailableFirst());
        contentValues.put(AVAILABLESECOND, privateMessage.isAvailableSecond());
        contentValues.put(FILE, privateMessage.isFile());
        contentValues.put(IMAGE, privateMessage.isImage());
        String where = ID + "=?";
        db.update(getTableName(), contentValues, where, new String[]{String.valueOf(privateMessage.getMessageID())});
        db.close();
    }

    /**
     * Sets soft to "0" on every row with this id; id is written back with its own value, so only
     * soft changes.
     */
    public void updateOneColum(String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(SOFT, "0");
        db.update(PRIVATE_MESSAGE_TABLE, values, ID + "=?", new String[]{String.valueOf(id)});
        db.close();
    }

    // Delete the rows with the given id
    public void deleteTitle(String id) {
        // Removes every row whose id matches, since id is not unique.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(PRIVATE_MESSAGE_TABLE, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns one chat's messages in ascending timeStamp order: rows stamped 300 and 100 come back
     * as [100, 300]. A chat with no rows gives an empty list, while an SQLiteException, such as a
     * missing table, gives null, so callers must handle both.
     */
    public ArrayList<PrivateMessage> getHomeCategory(String chatID) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(getTableName(),
                    null,
                    "(" + CHATID + "= ?)", new String[]{String.valueOf(chatID)}, null, null, TIMESTAMP + " ASC");
            ArrayList<PrivateMessage> homeCategoryModelArrayList = loadDataToList(cursor);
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


    // Method to load the Cursor data into the PrivateMessage
    private ArrayList<PrivateMessage> loadDataToList(Cursor cursor) {
        // Walks the cursor from its first row and advances once per iteration for getCount rows,
        // so an empty cursor yields an empty list and a null cursor is skipped. The cursor is
        // closed here after reading.
        ArrayList<PrivateMessage> list = new ArrayList<PrivateMessage>();
        dbHelper.getReadableDatabase();

        if (cursor != null) {
            log(" getSingleTypeList() cursor size =" + cursor.getCount());
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                PrivateMessage privateMessage = new PrivateMessage();
                privateMessage.messageID = cursor.getString(cursor.getColumnIndex(ID));
                privateMessage.message = cursor.getString(cursor.getColumnIndex(MESSAGE));
                privateMessage.fromUserID = cursor.getString(cursor.getColumnIndex(FROMUSERID));
                privateMessage.toUserID = cursor.getString(cursor.getColumnIndex(TOUSERID));

                // Flags were stored as 1 or 0; any value other than 1 becomes false.
                privateMessage.image = cursor.getInt(cursor.getColumnIndex(IMAGE)) == 1;
                privateMessage.file = cursor.getInt(cursor.getColumnIndex(FILE)) == 1;
                privateMessage.availableFirst = cursor.getInt(cursor.getColumnIndex(AVAILABLEFIRST)) == 1;
                privateMessage.availableSecond = cursor.getInt(cursor.getColumnIndex(AVAILABLESECOND)) == 1;
                privateMessage.read = cursor.getInt(cursor.getColumnIndex(READ)) == 1;

                privateMessage.timeStamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP));

                privateMessage.fileName = cursor.getString(cursor.getColumnIndex(FILENAME));
                privateMessage.chatID = cursor.getString(cursor.getColumnIndex(CHATID));
                privateMessage.soft = cursor.getString(cursor.getColumnIndex(SOFT));

                //sender Info
                privateMessage.fromImage = cursor.getString(cursor.getColumnIndex(SECONDIMAGE));
                // With the line above, the first* columns fill the my* fields and the second*
                // columns fill the from* fields, so secondImage becomes fromImage and secondName
                // becomes fromName.
                privateMessage.myImage = cursor.getString(cursor.getColumnIndex(FIRSTIMAGE));
                privateMessage.myID = cursor.getString(cursor.getColumnIndex(FIRSTID));
                privateMessage.myName = cursor.getString(cursor.getColumnIndex(FIRSTNAME));
                privateMessage.fromName = cursor.getString(cursor.getColumnIndex(SECONDNAME));

                list.add(privateMessage);
                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }

}
