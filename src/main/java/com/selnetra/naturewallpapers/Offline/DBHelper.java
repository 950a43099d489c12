/*
 * Keeps favourites in a local SQLite table named Favorite, with an auto-increment _id, a required
 * subject and an optional description. Each data method opens the writable database, runs one
 * query or change and closes it again, so no connection is held between calls.
 */
package com.selnetra.naturewallpapers.Offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "Civil_Free_ads.DB";
    private static final int DB_VERSION = 1;
    static final String TABLE_NAME= "Favorite";
    static final String _ID = "_id";
    static final String SUBJECT = "subject";
    static final String DESC="description";


    /**
     * Note's constants use the same table and column names, so DBManager works on this same table.
     */
    private static final String CREATE_TABLE=
            "create table "+TABLE_NAME+"("+_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+SUBJECT +
                    " TEXT NOT NULL, "+DESC+" TEXT" +");";



    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops the table and recreates it empty, so every stored favourite is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS Favorite");
        onCreate(db);
    }


    public List<Note> getAllNotes() {
        List<Note> notes = new ArrayList<Note>();

        SQLiteDatabase db = this.getWritableDatabase();

        // _id DESC lists the newest insert first; on an empty table moveToFirst is false and the
        // empty list is returned.
        String selectQuery = "SELECT  * FROM Favorite ORDER BY _id DESC";
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Note t = new Note();
                t.setId(c.getInt((c.getColumnIndex("_id"))));

                t.setSubject_name(c.getString(c.getColumnIndex("subject")));
                t.setSub_code(c.getString(c.getColumnIndex("description")));
                notes.add(t);

            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return notes;
    }
    public long insertNote(String subject_name,String sub_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SUBJECT, subject_name);
        values.put(DESC, sub_code);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, for example when a null
        // subject meets the NOT NULL column.
        long id = db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }
    public void deleteNote(Note t) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, _ID + " = ?",
                new String[]{String.valueOf(t.getId())});

        db.close();
    }



}
