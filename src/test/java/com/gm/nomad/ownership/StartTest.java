/*
 * Two Robolectric tests of startup. The first checks that the launcher brings up the nine-icon
 * main menu, and that startup creates the cipher, the ownership.db file under NOMAD_DB_PATH and
 * the FIRST_RUN flag. The second creates two tables in that file itself, then checks through a
 * separately opened connection that DataBaseHelper's insert and update act on one REST_SERVICE
 * row, and reads its model-year cursor.
 */
package com.gm.nomad.ownership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipApp;
import com.gm.myChevroletIndiaV2.nomad.ownership.OwnershipMain;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.db.DataBaseHelper;
import com.gm.nomad.ownership.vo.RestServVO;

import java.io.File;
import java.util.Date;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void launcherStartsTheMainMenu() {
		OwnershipMain main = startApp().get();

		assertNotNull(OwnershipApp.getInstance().aesCiph);
		assertTrue(new File(Constants.NOMAD_DB_PATH, "ownership.db").isFile());
		// The default here is false, so true proves that startup wrote the flag.
		assertTrue(context.getSharedPreferences(context.getString(R.string.prof_change_encryption), 0).getBoolean("FIRST_RUN", false));
		int[] ids = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8, R.id.icon9 };
		for (int i = 0; i < ids.length; i++) {
			TextView icon = (TextView) main.findViewById(ids[i]);
			// Tags run icon1 to icon9 in the same order as the ids array.
			assertEquals("icon" + (i + 1), icon.getTag());
			assertFalse(icon.getText().toString().isEmpty());
		}
	}

	@Test
	public void databaseHelperWritesServiceEntriesAndReturnsReadableModelYears() {
		startApp();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Constants.NOMAD_DB_PATH + "ownership.db", null, SQLiteDatabase.OPEN_READWRITE);
		// CREATE TABLE without IF NOT EXISTS throws when the table already exists, so a passing
		// run shows that the startup file lacks both tables.
		db.execSQL("CREATE TABLE REST_SERVICE (REQUEST TEXT, RESPONSE TEXT, STATE TEXT, LOCALE TEXT, DATE TEXT)");
		db.execSQL("CREATE TABLE model_year (_id INTEGER PRIMARY KEY, year TEXT)");
		db.execSQL("INSERT INTO model_year (year) VALUES ('2012'), ('2013')");
		db.close();

		DataBaseHelper dbh = new DataBaseHelper(context);
		assertEquals(1, dbh.insertEntry(entry("<dealers/>")));
		// The update matches the row by its request text and replaces the response. The query
		// below finds still just one row, holding the new response.
		assertEquals(1, dbh.updateEntry(entry("<dealers><dealer/></dealers>")));
		db = SQLiteDatabase.openDatabase(Constants.NOMAD_DB_PATH + "ownership.db", null, SQLiteDatabase.OPEN_READONLY);
		Cursor stored = db.rawQuery("SELECT RESPONSE FROM REST_SERVICE WHERE REQUEST = ?", new String[] { "city=Pune" });
		assertEquals(1, stored.getCount());
		stored.moveToFirst();
		assertEquals("<dealers><dealer/></dealers>", stored.getString(0));
		stored.close();
		db.close();

		Cursor years = dbh.getModelYears();
		assertTrue(years.moveToFirst());
		// 2013 was inserted second but comes first, so the helper's cursor is not in insertion
		// order; the year is in the second column.
		assertEquals("2013", years.getString(1));
		years.close();
	}

	private static RestServVO entry(final String response) {
		// Overrides only the three getters the helper is expected to read. The request and the
		// epoch date are fixed, and just the response varies.
		return new RestServVO() {
			public String getReqParm() { return "city=Pune"; }
			public String getReqResp() { return response; }
			public Date getReqDate() { return new Date(0); }
		};
	}
}
