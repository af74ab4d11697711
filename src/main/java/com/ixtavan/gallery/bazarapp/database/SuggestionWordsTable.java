/*
 * Reads and writes suggestion words in the Words table of the Suggestions.sqlite database, each
 * stored with an integer type. One helper and one SQLiteDatabase field are shared by all methods.
 * open() fills the field and close() closes it, and each method either calls open() or refreshes
 * the field from the helper before use. Lookups return matching words as SuggestionWordData
 * objects or plain strings. Any SQLiteException yields null from a query, or 0 from the row count.
 */
package com.ixtavan.gallery.bazarapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crash.FirebaseCrash;
import com.ixtavan.gallery.bazarapp.data.SuggestionWordData;

import java.util.ArrayList;
import java.util.Collection;

public class SuggestionWordsTable{

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase db;
    /**
     * Shared instance handed out by getInstance. The constructor is public, so other instances
     * with their own helper can still be created.
     */
    private static SuggestionWordsTable instance;


    public SuggestionWordsTable(Context context) {

            dbHelper = new SuggestionWordOpenHelper(context);
    }

    /**
     * Creates the instance on the first call and keeps the Context passed then; later calls return
     * that instance and ignore their argument.
     */
    public static SuggestionWordsTable getInstance(Context context){
        return (instance == null) ?
                instance = new SuggestionWordsTable(context) :
                instance;
    }
    public void open() {
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Does nothing when open() has never run.
     */
    public void close() {
        if (db != null)
            db.close();
    }

    public void SaveSuggestionWord(String suggestionword, int type) {
        // The helper returns its cached open database, or a new one after close(). When that
        // differs from the field, the field is replaced, so the insert never runs on a closed
        // handle.
        if (db != dbHelper.getWritableDatabase()) {
            db = dbHelper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();

        values.put("word", suggestionword);
        values.put("type", type);

        db.insert("Words", null, values);

    }


    /**
     * Matches rows whose word equals data.word exactly and writes that same word back; type is
     * left untouched.
     */
    public  void UpdateSuggestionWord (SuggestionWordData.Data data){
        open();
        ContentValues values = new ContentValues();

        values.put("word", data.word);

        String where = "word=?";

        db.update("Words", values, where, new String[]{String.valueOf(data.word)});
        close();
    }

    /**
     * LIKE with no wildcard matches the word ignoring ASCII case, so "Shoe" also removes "shoe"; a
     * % or _ in word acts as a wildcard. The database is left open.
     */
    public void deleteSuggestionWord(String word) {
        open();
        db.delete("Words",  "word LIKE ?", new String[]{String.valueOf(word)});
    }

    public ArrayList<SuggestionWordData.Data> getSuggestionWord(String word, int limit) {

        try {
            ArrayList<SuggestionWordData.Data> list;
            open();
            String where = " WHERE ( word LIKE ?) ";
            String selectQuery = "SELECT  * FROM Words" + where + " ORDER BY word ASC";
            if (limit > 0) {
                selectQuery += " LIMIT " + limit;
            }
            // The appended % makes this a prefix search: "sh" matches "shoe" and "Shirt". Results
            // are sorted by word and capped by limit when it is above 0.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{word + "%"});
            list = loadDataToListSuggestionWord(cursor);
            FirebaseCrash.log(" query(): cursor closing");
            cursor.close();
            close();
            return list;
        } catch (SQLiteException e) {
            if (e.getMessage().contains("no such table")) {

                return null;
            } else {
                return null;
            }
        }

    }

    private ArrayList<SuggestionWordData.Data> loadDataToListSuggestionWord(Cursor c) {

        ArrayList<SuggestionWordData.Data> list = new ArrayList<>();

        if (c != null) {
            FirebaseCrash.log(" getSingleTypeList() cursor size =" + c.getCount());
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                SuggestionWordData.Data data = new SuggestionWordData.Data();
                data.word = c.getString(c.getColumnIndex("word"));
                list.add(data);
                c.moveToNext();
            }
            FirebaseCrash.log(" getSingleTypeList query(): cursor closing");
            c.close();

        }
        return list;
    }


    /**
     * Returns every word of one type as strings. type is an int, so only digits reach the SQL
     * text, and LIKE compares it as text, so type 3 matches a stored 3. Unlike getSuggestionWord,
     * this method leaves the database open afterwards.
     */
    public Collection<String> getAllSuggestionWord(int type) {

        try {
            if (db != dbHelper.getWritableDatabase()) {
                db = dbHelper.getWritableDatabase();
            }
            ArrayList<String> list;
            String where = " WHERE ( type LIKE '"+type+"') ";

            String selectQuery = "SELECT  * FROM" +"  " + "Words"+where ;

            Cursor cursor = db.rawQuery(selectQuery, null);
            list = loadAllDataToListSuggestionWord(cursor);
            FirebaseCrash.log("query(): cursor closing");
            cursor.close();
            return list;
        } catch (SQLiteException e) {
            if (e.getMessage().contains("no such table")) {

                return null;
            } else {
                return null;
            }
        }

    }

    private ArrayList<String> loadAllDataToListSuggestionWord(Cursor c) {


        ArrayList<String> list = new ArrayList<>();

        if (c != null) {
            FirebaseCrash.log(" getSingleTypeList() cursor size =" + c.getCount());
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                SuggestionWordData.Data data = new SuggestionWordData.Data();
                data.word = c.getString(c.getColumnIndex("word"));
                list.add(data.word);
                c.moveToNext();
            }
            FirebaseCrash.log(" getSingleTypeList query(): cursor closing");
            c.close();

        }
        return list;
    }

    /**
     * Counts the rows in Words; a missing table or any other SQLiteException gives 0.
     */
    public long TableSize(){

        long size;
        try{
            open();
            size =DatabaseUtils.queryNumEntries(db, "Words");
            close();

        }catch (SQLiteException e){
            if (e.getMessage().contains("no such table")){
                return 0;
            }else {
                size = 0;
            }

        }

        return size;
    }
}
