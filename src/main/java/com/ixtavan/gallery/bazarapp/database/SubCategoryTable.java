/*
 * Keeps subcategory records in a local SQLite table so they can be listed per parent category.
 * saveHomeData inserts rows, and updateRow rewrites rows matching an id. updateOneColum resets
 * soft, deleteTitle removes one id and removePreviousItems empties the whole table.
 * getHomeCategory selects one category's rows, and loadDataToList maps them into
 * SubCategoryData.Data objects.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixtavan.gallery.bazarapp.data.SubCategoryData;

import java.util.ArrayList;

public class SubCategoryTable extends BaseTable {

    /**
     * Column names shared by the schema, the writes and the reads; category_id is the column
     * getHomeCategory filters on, and SHOP_VIEW names the shop_views column.
     */
    public static final String SUB_CATEGORY_TABLE = "subcategoryTable";
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String KEYBOARD = "keyboard";
    public static final String CATEGORY_ID = "category_id";
    public static final String SOFT = "soft";
    public static final String SHOP_COUNT = "shop_count";
    public static final String SHOP_VIEW = "shop_views";
    public static final String NAME = "name";
    public static final String NOTIFY_COUNT = "notifyCount";

    public SubCategoryTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }

    //A String constant for making table to hold our data
    public static final String CRATE_SUB_CATEGORY_TABLE = "CREATE TABLE " + SUB_CATEGORY_TABLE + "(_id INTEGER PRIMARY KEY," + ID + " TEXT, " + IMAGE + " TEXT," + KEYBOARD + " TEXT,"
            + CATEGORY_ID + " TEXT," + SOFT + " TEXT," + SHOP_VIEW + " TEXT," + SHOP_COUNT + " INTEGER," + NOTIFY_COUNT + " INTEGER," + NAME + " TEXT" + ");";


    @Override
    String getTableName() {
        return SUB_CATEGORY_TABLE;
    }

    /**
     * Adds a row without checking for an existing id. shop_count and notifyCount go to INTEGER
     * columns, and shop_views goes to a TEXT column.
     */
    public void saveHomeData(SubCategoryData.Data category) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, category.id);
        contentValues.put(IMAGE, category.image);
        contentValues.put(NAME, category.name);
        contentValues.put(CATEGORY_ID, category.category_id);
        contentValues.put(SHOP_COUNT, category.shop_count);
        contentValues.put(SHOP_VIEW, category.shop_views);
        contentValues.put(KEYBOARD, category.keyboard);
        contentValues.put(NOTIFY_COUNT, category.notifyCount);
        contentValues.put(SOFT, category.soft);

        db.insert(SUB_CATEGORY_TABLE, null, contentValues);
        db.close();
    }

    /*
     * Update a Row if already exists
     */
    public void updateRow(SubCategoryData.Data category) {
        // Overwrites every column for rows whose id matches; when no row matches, nothing is
        // inserted.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, category.id);
        contentValues.put(IMAGE, category.image);
        contentValues.put(NAME, category.name);
        contentValues.put(CATEGORY_ID, category.category_id);
        contentValues.put(SHOP_COUNT, category.shop_count);
        contentValues.put(SHOP_VIEW, category.shop_views);
        contentValues.put(KEYBOARD, category.keyboard);
        contentValues.put(NOTIFY_COUNT, category.notifyCount);
        contentValues.put(SOFT, category.soft);

        String where = ID + "=?";
        db.update(getTableName(), contentValues, where, new String[]{String.valueOf(category.id)});
        db.close();
    }

    /**
     * Uses only category.id to find rows and sets their soft to "0"; the object's other fields are
     * ignored.
     */
    public void updateOneColum(SubCategoryData.Data category) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID, category.id);
        values.put(SOFT, "0");
        db.update(SUB_CATEGORY_TABLE, values, ID + "=?", new String[]{String.valueOf(category.id)});
        db.close();
    }

    // Delete the rows with the given id
    public void deleteTitle(String id) {
        // Deletes every row with this id, as id is not unique.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(SUB_CATEGORY_TABLE, "id=?", new String[]{String.valueOf(id)});
    }


    /**
     * Deletes every row but keeps the table. Returns 1 when the statement runs and 0 when it
     * throws SQLiteException, including when the table does not exist.
     */
    public int removePreviousItems() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("delete from " + SUB_CATEGORY_TABLE);
            return 1;
        } catch (SQLiteException e) {
            if (e.getMessage().contains("no such table")) {
                return 0;
            }
            return 0;
        }
    }


    /**
     * Returns the subcategories whose category_id equals categoryId, ordered by id. Because id is
     * a TEXT column, the order goes by characters, not number: ids "9" and "10" come back as "10",
     * "9". No matches give an empty list, and an SQLiteException gives null.
     */
    public ArrayList<SubCategoryData.Data> getHomeCategory(String categoryId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(getTableName(),
                    null,
                    "(" + CATEGORY_ID + "= ?)", new String[]{String.valueOf(categoryId)}, null, null, ID + " ASC");
            ArrayList<SubCategoryData.Data> homeCategoryModelArrayList = loadDataToList(cursor);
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


    // Method to load the Cursor data into the SubCategoryData.Data list
    private ArrayList<SubCategoryData.Data> loadDataToList(Cursor cursor) {
        // Starts at the first row and advances once per iteration for getCount rows, so an empty
        // or null cursor leaves the list empty. The cursor is closed after reading.
        ArrayList<SubCategoryData.Data> list = new ArrayList<SubCategoryData.Data>();
        dbHelper.getReadableDatabase();

        if (cursor != null) {
            log(" getSingleTypeList() cursor size =" + cursor.getCount());
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                SubCategoryData.Data category = new SubCategoryData.Data();
                category.id = cursor.getString(cursor.getColumnIndex(ID));
                category.name = cursor.getString(cursor.getColumnIndex(NAME));

                category.image = cursor.getString(cursor.getColumnIndex(IMAGE));
                category.keyboard = cursor.getString(cursor.getColumnIndex(KEYBOARD));
                // shop_count and notifyCount are read as ints, while shop_views, stored as TEXT,
                // is read as a string.
                category.shop_count = cursor.getInt(cursor.getColumnIndex(SHOP_COUNT));
                category.notifyCount = cursor.getInt(cursor.getColumnIndex(NOTIFY_COUNT));
                category.shop_views = cursor.getString(cursor.getColumnIndex(SHOP_VIEW));
                category.category_id = cursor.getString(cursor.getColumnIndex(CATEGORY_ID));
                category.soft = cursor.getString(cursor.getColumnIndex(SOFT));

                list.add(category);
                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }

}
