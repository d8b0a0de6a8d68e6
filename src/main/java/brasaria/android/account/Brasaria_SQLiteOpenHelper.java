/*
 * Opens the local SDK database and defines its single UserInfo table, keyed by a unique, non-null
 * userid with a required token. Upgrades from versions 0 to 3 call
 * Brasaria_UserInfo.SqlUpdateVer3, any other old version drops the table, and both paths then run
 * onCreate, which creates the table only when it is missing.
 */
package brasaria.android.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.tools.android.logs.Logs;

/**
 * DB
 * 
 */
public class Brasaria_SQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the framework call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 4; // 数据库版本
	private static final String DATABASE_NAME = "brasaria_sdk.db"; // 数据库名称
	public static final String LOG_TAG = "Brasaria_SQLiteOpenHelper";

	public Brasaria_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public Brasaria_SQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The create statement runs inside a transaction that is committed only if execSQL returns
		// normally.
		db.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder("");
			sb.append("create table if not exists " + "UserInfo" + "(");
			sb.append("_id"
					+ " integer primary key autoincrement,");
			// The unique constraint rejects a second row with the same userid.
			sb.append("userid" + " text not null unique,");
			sb.append("userpwd" + " text,");
			sb.append("usertoken" + " text not null,");

			sb.append("user_other" + " text,");
			sb.append("usertoken_other" + " text,");

			sb.append("useremail" + " text,");
			sb.append("usertype" + " integer,");
			sb.append("userheadurl" + " text,");
			sb.append("userlogintype" + " text,");
			sb.append("username" + " text,");
						
			sb.append("usernick" + " text,");
			sb.append("userphone" + " text,");
			sb.append("userautologin" + " text,");
			sb.append("updatetime" + " text,");
			
			sb.append("userloginflag" + " integer");
			sb.append(");");

			Logs.i("info", " ===     " + sb.toString());

			db.execSQL(sb.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 如果版本不一致，才更新sql
		if (oldVersion != newVersion) {
			switch (oldVersion) {
			case 0:
			case 1:
			case 2:
			case 3:

				Logs.i("info", "  oldVersion = " + oldVersion);

				Brasaria_UserInfo.SqlUpdateVer3(db);

				break;
			default:
				// Any old version above 3 loses all stored rows here.
				db.execSQL("DROP TABLE IF EXISTS " + "UserInfo");
				break;
			}
		}
		// Runs after either branch; "if not exists" keeps a migrated table and recreates a dropped
		// one.
		onCreate(db);
	}
}
