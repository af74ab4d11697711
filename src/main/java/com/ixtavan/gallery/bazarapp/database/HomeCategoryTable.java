/*
 * Stores the main category list (id, image and name from MainCategoryData.Data) in
 * homeCategoryTable. Rows are appended one at a time, cleared all at once, and read back as a
 * whole. getHomeCategory runs a plain SELECT, and loadDataToList turns the resulting cursor into
 * objects.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtavan.gallery.bazarapp.data.MainCategoryData;

import java.util.ArrayList;

public class HomeCategoryTable extends BaseTable {
    public static final String HOME_CATEGORY_TABLE = "homeCategoryTable";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String IMAGE = "image";

    public static final String CRATE_HOME_CATEGORY_TABLE = "CREATE TABLE " + HOME_CATEGORY_TABLE + "(" + "_id"
            + " INTEGER PRIMARY KEY,"
            + ID  + " TEXT, "
            + IMAGE  + " TEXT,"
            + NAME + " TEXT" + ");";

    public HomeCategoryTable(MySQLiteOpenHelper dbHelper, Context context) {
        super(dbHelper, context);
    }
    @Override
    String getTableName() {
        return HOME_CATEGORY_TABLE;
    }

    /**
     * Appends one row per call and never replaces existing ones. Refreshing the list therefore
     * means calling removePreviousItems first; otherwise old and new rows accumulate.
     */
    public void saveHomeData(MainCategoryData.Data data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID, data.id);
        values.put(IMAGE, data.image);
        values.put(NAME, data.name);
        db.insert(HOME_CATEGORY_TABLE, null, values);
        db.close();
    }
    /**
     * Deletes every row with a raw DELETE; the table itself and its schema stay.
     */
    public void removePreviousItems() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("delete from "+ HOME_CATEGORY_TABLE);
        db.close();
    }
    /**
     * Returns every row, with no WHERE or ORDER BY; an empty table gives an empty list.
     */
    public ArrayList<MainCategoryData.Data> getHomeCategory() {
        ArrayList<MainCategoryData.Data> list = null;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + getTableName(), null);
        list = loadDataToList(cursor);
        log(" query(): cursor closing");
        cursor.close();
        db.close();
        return list;
    }
    /**
     * Builds one MainCategoryData.Data per row from id, name and image, and closes the cursor
     * before returning.
     */
    private ArrayList<MainCategoryData.Data> loadDataToList(Cursor cursor) {
        ArrayList<MainCategoryData.Data> list = new ArrayList<>();
        dbHelper.getReadableDatabase();
        if (cursor != null) {

            log(" getSingleTypeList() cursor size =" + cursor.getCount());

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                MainCategoryData.Data data= new MainCategoryData.Data();

                data.id = cursor.getString(cursor.getColumnIndex(ID));
                data.name = cursor.getString(cursor.getColumnIndex(NAME));
                data.image=cursor.getString(cursor.getColumnIndex(IMAGE));
                list.add(data);

                cursor.moveToNext();
            }
            log(" getSingleTypeList query(): cursor closing");
            cursor.close();
        }
        return list;
    }

}
