/*
 * Keeps one writable connection to the Favorite table. open() creates it through DBHelper; insert,
 * fetch, update and both delete methods then use it until close().
 */
package com.selnetra.naturewallpapers.Offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

    private DBHelper dbHelper;

    private Context context;

    private SQLiteDatabase database;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Must run before any other method, because until then database is null.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DBHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String subject,String description) {

        ContentValues contentValue = new ContentValues();

        contentValue.put(Note.SUBJECT, subject);

        contentValue.put(Note.DESC, description);
        database.insert(Note.TABLE_NAME, null, contentValue);
    }

    public Cursor fetch() {
        String[] columns = new String[] { Note._ID, Note.SUBJECT,Note.DESC };
        // Every row is returned, with no ordering set by this query; the cursor is already moved
        // to the first row.
        Cursor cursor = database.query(Note.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public int update(long _id,String subject,String description) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Note.SUBJECT, subject);
        contentValues.put(Note.DESC,description);
        // Returns the number of rows changed, 0 when no row has that _id.
        return database.update(Note.TABLE_NAME, contentValues, Note._ID + " = " + _id, null);
    }

    public void delete(long _id) {
        database.delete(Note.TABLE_NAME, Note._ID + "=" + _id, null);
    }

    public void delete_by_name(String name) {
        // a null subject never matches, so there is nothing to delete
        if (name == null) {
            return;
        }
        // Removes every row whose subject equals name, so duplicate entries all go at once.
        database.delete(Note.TABLE_NAME, Note.SUBJECT + "=?", new String[]{name});
    }
}
