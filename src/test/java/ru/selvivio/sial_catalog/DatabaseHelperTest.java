/*
 * Tests DatabaseHelper.prepareDatabase. text.db is copied from assets when it is missing, copied
 * again when its version differs from 1.11, and kept otherwise. The version is stored in the sqr
 * column of the row whose artikl is "version". versionRow opens the prepared database and reads
 * that value back through the helper's own queries.
 */
package ru.selvivio.sial_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private String versionRow(DatabaseHelper helper) throws Exception {
		helper.openDatabase();
		Cursor first = helper.getAllChars();
		// In column 1, the first row is the version row, so the copy has it first.
		assertEquals("version", first.getString(1));
		Cursor c = helper.getCharByArticle("version");
		return c.getString(c.getColumnIndex("sqr"));
	}

	@Test
	public void missingDatabaseIsCopiedFromAssets() throws Exception {
		File file = context.getDatabasePath("text.db");
		assertTrue(!file.exists());

		DatabaseHelper helper = new DatabaseHelper(context);
		helper.prepareDatabase();

		assertTrue(file.exists());
		assertEquals("1.11", versionRow(helper));
	}

	@Test
	public void databaseOfAnotherVersionIsCopiedAgain() throws Exception {
		File file = context.getDatabasePath("text.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The old database has a reduced charc table and version 1.10, which prepareDatabase must
		// replace with the asset copy.
		old.execSQL("CREATE TABLE charc (id INTEGER PRIMARY KEY, artikl TEXT, pic TEXT, sqr TEXT)");
		old.execSQL("INSERT INTO charc (artikl, pic, sqr) VALUES ('version', '', '1.10')");
		old.close();

		DatabaseHelper helper = new DatabaseHelper(context);
		helper.prepareDatabase();

		assertEquals("1.11", versionRow(helper));
	}

	@Test
	public void databaseOfVersion111IsKept() throws Exception {
		File file = context.getDatabasePath("text.db");
		new DatabaseHelper(context).prepareDatabase();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The marker table exists only in the first copy. If the second prepare copied again, the
		// count would be 0.
		db.execSQL("CREATE TABLE marker (x)");
		db.close();

		new DatabaseHelper(context).prepareDatabase();

		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] {"marker"});
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		db.close();
	}
}
