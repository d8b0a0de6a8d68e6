package brasaria.tools.android.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A small SQLite wrapper: open (or create) one database with its tables, then query, add and
 * delete rows, then close it.
 */
public class DK_UseSqlLite {

	private Context mContext;
	private SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDB;

	public DK_UseSqlLite(Context context) {
		mContext = context;
	}

	/**
	 * Each row of tables is {table name, column definitions}; a missing table is created.
	 */
	public void OpenWriteDB(String dbName, int version, final String[][] tables) {
		// OpenWriteDB must run before the other methods, since they use mDB.
		mHelper = new SQLiteOpenHelper(mContext, dbName, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String[] table : tables) {
					// The table name and definition are pasted into the SQL text. "if not exists"
					// lets onUpgrade call onCreate again without failing on tables that already
					// exist.
					db.execSQL("create table if not exists " + table[0] + " (" + table[1] + ")");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// An upgrade only adds missing tables. Existing tables keep their columns and
				// rows.
				onCreate(db);
			}
		};
		// onCreate or onUpgrade runs here, on the first open of a new or older version.
		mDB = mHelper.getWritableDatabase();
	}

	public Cursor QueryDB(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void AddDatatoDB(ContentValues values, String table) {
		mDB.insert(table, null, values);
	}

	/**
	 * Deletes the rows whose field equals value; true when a row was deleted.
	 */
	public boolean DeleteDataFromDB(String table, String field, String value) {
		// The value goes in as a bound argument. The field name is pasted into the SQL text as it
		// stands.
		return mDB.delete(table, field + "=?", new String[] { value }) > 0;
	}

	public void CloseDB() {
		// Closing before any open does nothing. mDB is not cleared.
		if (mHelper != null) {
			mHelper.close();
		}
	}
}
