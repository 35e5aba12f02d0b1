/*
 * Plants an app.db at version 7 in the app's databases folder, then expects CreateDatabase and
 * openDatabase to leave a database at SCHEMA_VER holding six KingsQueens rows.
 */
package en.mokan.kingsandqueens;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CommonDBTest {

	@Test
	public void databaseOfAnotherVersionIsCopiedAgain() {
		File file = new File("/data/data/en.mokan.kingsandqueens/databases/app.db");
		file.getParentFile().mkdirs();
		// Deleting first keeps a file from an earlier run from changing the outcome.
		file.delete();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(7);
		old.close();

		CommonDB db = new CommonDB(RuntimeEnvironment.getApplication());
		db.setIsFile(true);
		db.CreateDatabase();
		db.openDatabase();
		assertEquals(CommonDB.SCHEMA_VER, db.mydatabase.getVersion());
		Cursor c = db.mydatabase.rawQuery("SELECT count(*) FROM KingsQueens", null);
		c.moveToFirst();
		assertEquals(6, c.getInt(0));
		db.close();
	}
}
