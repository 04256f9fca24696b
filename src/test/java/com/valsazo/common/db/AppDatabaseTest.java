/*
 * Exercises the Room database AppDatabase under Robolectric in two ways. One test writes a row
 * through the raw SQLite helper, closes the database, then reopens the same file and reads the row
 * back, so the data survives reopening and its checks. The other prepares a file by hand with a
 * mismatched table and expects Room to refuse it the first time it opens.
 */
package com.valsazo.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database: AppDatabase_Impl creates its tables, validates them on every open and
 * keeps what was written; a file whose tables differ from the schema is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDatabaseOpensValidatesAndKeepsItsRows() {
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "chat.db").allowMainThreadQueries().build();
        // The row goes in with plain SQL rather than a DAO, so the read-back depends only on the
        // app_key columns appKey and timestamp; the value 1.5 checks that timestamp keeps a
        // fraction.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO app_key (appKey, timestamp) VALUES (?, ?)", new Object[]{"key-1", 1.5});
        assertNotNull(db.userDao());
        assertNotNull(db.inviteMessageDao());
        assertNotNull(db.msgTypeManageDao());
        assertNotNull(db.appKeyDao());
        db.close();

        // A second builder on the same "chat.db" name opens the existing file, so the query sees
        // the row only if the first instance stored it and the file passes Room's checks on open.
        AppDatabase reopened = Room.databaseBuilder(context, AppDatabase.class, "chat.db").allowMainThreadQueries().build();
        Cursor cursor = reopened.query("SELECT appKey, timestamp FROM app_key", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("key-1", cursor.getString(0));
        // A delta of 0 means the stored double must come back exactly.
        assertEquals(1.5, cursor.getDouble(1), 0);
        cursor.close();
        reopened.close();
    }

    @Test
    public void aFileWithOtherTablesIsRefused() {
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("other.db"), null);
        file.execSQL("CREATE TABLE em_users (username TEXT)");
        // A nonzero version marks the file as already initialised, so Room does not run its
        // creation step and faces the hand-made em_users table instead.
        file.setVersion(13);
        file.close();

        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "other.db").allowMainThreadQueries().build();
        try {
            // Building does not open the file; the failure appears only when the helper opens it
            // here.
            db.getOpenHelper().getWritableDatabase();
            fail("a database whose tables differ from the schema must not open");
        } catch (IllegalStateException expected) {
            // Only IllegalStateException counts as refusal; any other exception fails the test.
            db.close();
        }
    }
}
