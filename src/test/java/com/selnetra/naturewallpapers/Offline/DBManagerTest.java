/*
 * Inserts three rows through DBManager, updates one by id, deletes one by URL and one by id, and
 * reads them back both through DBManager's cursor and through a separate DBHelper's getAllNotes,
 * so the two must see the same rows.
 */
package com.selnetra.naturewallpapers.Offline;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** DBManager works on the Favorite table that DBHelper keeps. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void storeApiActsOnTheFavouritesTable() {
        Context context = RuntimeEnvironment.getApplication();
        DBManager manager = new DBManager(context).open();
        manager.insert("http://h/a.png", "a.png");
        manager.insert("http://h/b.png", "b.png");
        manager.insert("http://h/c.png", "c.png");
        Cursor cursor = manager.fetch();
        assertEquals(3, cursor.getCount());
        // fetch's cursor must already sit on the first row, with the row id in column 0 and the
        // URL in column 1.
        assertEquals("http://h/a.png", cursor.getString(1));
        long first = cursor.getLong(0);

        assertEquals(1, manager.update(first, "http://h/z.png", "z.png"));
        // An id 100 past the first row's matches none of the three rows, so update reports 0 rows
        // changed.
        assertEquals(0, manager.update(first + 100, "x", "x"));
        manager.delete_by_name("http://h/b.png");
        manager.delete_by_name(null);
        List<Note> notes = new DBHelper(context).getAllNotes();
        assertEquals(2, notes.size());
        // c's row comes before the updated first row; getSubject_name gives the URL and
        // getSub_code the file name.
        assertEquals("http://h/c.png", notes.get(0).getSubject_name());
        assertEquals("z.png", notes.get(1).getSub_code());

        manager.delete(first);
        assertEquals(1, manager.fetch().getCount());
        manager.close();
    }
}
