package brasaria.android.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.tools.android.logs.Logs;

/**
 * The statistics log queue in SQLite: one row per log with its flag ("0" waiting, "1" sending).
 * Called from the UI thread and the sender threads at once, so every method is synchronized on
 * one helper, which is made from the first Context passed in.
 */
public class Brasaria_StatisticsDb_Option {

	private static final String DB_Name = "brasaria_statistics.db";
	private static final int DB_Version = 1;
	private static final String Table_Name = "StatisticsInfo";

	private static SQLiteOpenHelper mHelper;

	private static SQLiteDatabase getDB(Context context) {
		// getDB is only called from the synchronized methods, so the class lock also guards this
		// lazy creation.
		if (mHelper == null) {
			// The application context is used so that the static helper does not hold on to an
			// Activity.
			mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_Name, null, DB_Version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("create table if not exists " + Table_Name
							+ " (id integer primary key autoincrement, logId text, logKey text, logVal text, flag text)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// After the first open, getWritableDatabase returns the same open database, so calling it
		// on every method is cheap.
		return mHelper.getWritableDatabase();
	}

	public static synchronized void addStatisticsInfo(String logId, String logKey, String logVal, String flag,
			Context context) {
		ContentValues values = new ContentValues();
		values.put("logId", logId);
		values.put("logKey", logKey);
		values.put("logVal", logVal);
		values.put("flag", flag);
		getDB(context).insert(Table_Name, null, values);
		Logs.i("info", "addStatisticsInfo logId = " + logId + ", logKey = " + logKey);
	}

	/**
	 * The rows with this flag in insertion order, each {id, logId, logKey, logVal}; null when there
	 * are none.
	 */
	public static synchronized String[][] queryStatisticsInfo(Context context, String flag) {
		Cursor c = getDB(context).query(Table_Name, new String[] { "id", "logId", "logKey", "logVal" }, "flag=?",
				new String[] { flag }, null, null, "id");
		String[][] rows = null;
		if (c.getCount() > 0) {
			rows = new String[c.getCount()][];
			// The array was sized from getCount, so i stays within it.
			for (int i = 0; c.moveToNext(); i++) {
				rows[i] = new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) };
			}
		}
		c.close();
		return rows;
	}

	public static synchronized void updataStatisticsInfoMore(Context context, String[] ids, String flag) {
		SQLiteDatabase db = getDB(context);
		ContentValues values = new ContentValues();
		values.put("flag", flag);
		// Each id is updated on its own with no transaction. If a call stops partway, the rows
		// updated so far keep their new flag.
		for (String id : ids) {
			db.update(Table_Name, values, "id=?", new String[] { id });
		}
	}

	public static synchronized void deleteStatisticsInfoMore(Context context, String[] ids) {
		SQLiteDatabase db = getDB(context);
		for (String id : ids) {
			// As with the updates, each delete stands alone. An id with no row deletes nothing.
			db.delete(Table_Name, "id=?", new String[] { id });
		}
	}
}
