/*
 * Keeps a local SQLite record of purchase orders. Each row ties an order id (ssid) to a goods id
 * and a role id, and is stamped with its insert time in milliseconds. Every static method opens
 * its own SaveSQl helper, does one read or change, then closes the database and the helper, so
 * callers need no setup and no call order. Rows come in through compactValue and save. They are
 * matched by goods and role in the two scanning queries, read back newest-first, and removed by
 * order id or once they are older than three days.
 */
package brasaria.android.channels.Google;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/******订单信息本地数据库存储******/
public class Brasaria_GooglePurchase_QueryResult {
	public static final String DEFAULT_SORT_ORDER = "sort asc";
    public static final String TABLE_NAME = "googlepuerchase";
	private String ssid;
	private String goodid;
	private String roleid;
	
	/**
	 * Column names shared by the schema in SaveSQl.onCreate and by the read and write methods.
	 * BaseColumns adds the _ID key column, and the private constructor leaves only the constants
	 * for use.
	 */
	public class Columns implements BaseColumns {
		
		private Columns() {
		}
		public static final String SSID = "ssid";
		public static final String GOODID = "goodid";
		public static final String ROLEID = "roleid";
		public static final String UPDATETIME = "updatetime";
	}
	
	public String getssid() {
		return ssid;
	}
	public void setssid(String ssid) {
		this.ssid = ssid;
	}
	public String getGoodid() {
		return goodid;
	}
	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}
	
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public Brasaria_GooglePurchase_QueryResult() {
		super();
	}
	
	/**
	 * Reads only the ssid and goodid columns of the cursor's current row, so roleid stays null on
	 * the result. The caller must already have moved the cursor onto a row.
	 */
	static public Brasaria_GooglePurchase_QueryResult build(Cursor cursor) {
		int idxssid_id = cursor.getColumnIndex("ssid");
		int idxgoodid_id = cursor.getColumnIndex("goodid");
		Brasaria_GooglePurchase_QueryResult saveresult = new Brasaria_GooglePurchase_QueryResult();
		saveresult.setssid(cursor.getString(idxssid_id));
		saveresult.setGoodid(cursor.getString(idxgoodid_id));
		return saveresult;
	}
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_GooglePurchase_QueryResult saveresult) {
		ContentValues values = new ContentValues();
		try {
			values.put(Columns.SSID, saveresult.getssid());
			values.put(Columns.GOODID, saveresult.getGoodid());
			values.put(Columns.ROLEID, saveresult.getRoleid());
			String date = System.currentTimeMillis() + "";
			values.put(Columns.UPDATETIME, date);
			Logs.i("info", "compactValue date =" + date);
		} catch (Exception e) {
		}
		return values;
	}
	public static Brasaria_GooglePurchase_QueryResult getSaveResult(Context context) {
		Brasaria_GooglePurchase_QueryResult saveresult = null;
		SaveSQl helper = new SaveSQl(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			// Sorting by updatetime desc compares the millisecond stamps as text, which matches
			// time order while all stamps have the same number of digits. Only the first row, the
			// newest, is built. The method returns null when the table is empty.
			sb.append(" order by ").append(Columns.UPDATETIME).append(" desc ");
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					saveresult = build(cursor);
				}
			}
			db.close();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			helper.close();
		}
		return saveresult;
	}
	public static void save(Context context, Brasaria_GooglePurchase_QueryResult data) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			cursor = db.rawQuery(sb.toString(), null);
			// SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing. A
			// duplicate ssid (declared unique) or a null field (all declared not null) therefore
			// leaves the table unchanged, with no error raised here.
			db.insert(TABLE_NAME, null, compactValue(data));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			helper.close();
		}
	}
	
	/*
	 * 删除存储内容，使用 ssid 为条件
	 */
	public static void delete(Context context, String ssid){
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		int delete_result;
		// A null ssid deletes nothing, and the database is still closed below.
		if (ssid!=null) {
			delete_result = db.delete(TABLE_NAME, Columns.SSID+" = ?", new String[] { ssid });
			Logs.i("msg", "Brasaria_Google_SaveResult, delete ssid == "+ssid+", delete_result == "+delete_result);
		}
		db.close();
		helper.close();
	}
	
	/*
	 * 当查询期间超过3日，则删除该存储内容
	 */
	public static void deleteInvalidData(Context context) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The cutoff is now minus three days: 3*24*3600 = 259200 seconds, and times 1000L gives
		// 259200000 ms, computed in long arithmetic. Both updatetime and the bound argument are
		// text, so <= compares them as text, which matches numeric order only for stamps with the
		// same digit count.
		String queryDate = (System.currentTimeMillis() - 3*24*3600*1000L)+"";
		int delete_result = db.delete(TABLE_NAME, Columns.UPDATETIME + "<=?",
				new String[] { queryDate });
		Logs.i("msg", "Brasaria_Google_SaveResult, deleteInvaliddata queryDate == "+queryDate+", delete_result == "+delete_result);
		db.close();
		helper.close();
	}
	/*
	 * 通过商品ID -----> 查找订单号
	 */
	public static String querySsid(Context context, String goodid, String roleid) {
		// Returns an empty string when goodid is null or when no row matches.
		String ssid = "";
		ArrayList<String> list = new ArrayList<String>();
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		if (goodid != null) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
			if (cursor!=null) {
				int total =  cursor.getCount();
				int idxGoodid;
				int idxRoleid;
				String goodidfromcursor = null;
				String roleidfromcursor = null;
				cursor.moveToFirst();
				// Walks every row in the order the unsorted query returns them. If the roleid
				// column exists and roleid is not reported null by Brasaria_Statics.IsNull, a row
				// must match both goodid and roleid; otherwise goodid alone decides.
				for(int i=0;i<total;i++) {
					idxRoleid = cursor.getColumnIndex(Columns.ROLEID);
					if (idxRoleid != -1 && !Brasaria_Statics.IsNull(roleid)) {
						idxGoodid = cursor.getColumnIndex(Columns.GOODID);
						goodidfromcursor = cursor.getString(idxGoodid);
						roleidfromcursor = cursor.getString(idxRoleid);
						// The stored goodid and roleid are declared not null in the schema, so
						// calling equals on them cannot meet a null.
						if (goodidfromcursor.equals(goodid) && roleidfromcursor.equals(roleid)) {
							int idxSsid = cursor.getColumnIndex(Columns.SSID);
							ssid = cursor.getString(idxSsid);
							list.add(ssid);
						}
					} else {
						idxGoodid = cursor.getColumnIndex(Columns.GOODID);
						goodidfromcursor = cursor.getString(idxGoodid);
						if (goodidfromcursor.equals(goodid) ) {
							int idxSsid = cursor.getColumnIndex(Columns.SSID);
							ssid = cursor.getString(idxSsid);
							list.add(ssid);
						}
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		int size = list.size();
		if (size > 0) {
			// With several matches, the last one met in the scan wins. For example, if rows with
			// ssids A and then B both match, B is returned.
			ssid = list.get(list.size()-1);// 最新的订单号位于 list 最后的位置
		}
		}
		db.close();
		helper.close();
		return ssid;
	}
	
	/*
	 * 通过商品ID -----> 查找是否已经下订单
	 */
	public static boolean queryGoodId(Context context, String goodid, String roleid) {
		// Stays false when goodid is null, when the table is empty, or when the scan throws.
		boolean goodIdFlag = false;
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		if (goodid != null) {
			Cursor cursor = null;
			try {
				cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
				if (cursor!=null) {
					int total =  cursor.getCount();
					int idxgoodid;
					int idxroleid;
					String goodidfromcursor = null;
					String roleidfromcursor = null;
					cursor.moveToFirst();
					for(int i=0;i<total;i++) {
						idxroleid = cursor.getColumnIndex(Columns.ROLEID);
						if (idxroleid != -1 && !Brasaria_Statics.IsNull(roleid)) {
							idxgoodid = cursor.getColumnIndex(Columns.GOODID);
							goodidfromcursor = cursor.getString(idxgoodid);
							roleidfromcursor = cursor.getString(idxroleid);
							if (goodidfromcursor.equals(goodid) && roleidfromcursor.equals(roleid)) {
								// Uses the same matching rule as querySsid but stops at the first
								// match. This early return closes the cursor, database and helper
								// itself, because the closing code after the loop is skipped.
								goodIdFlag = true;
								cursor.close();
								db.close();
								helper.close();
								return goodIdFlag;
							}
						} else {
							idxgoodid = cursor.getColumnIndex(Columns.GOODID);
							goodidfromcursor = cursor.getString(idxgoodid);
							if (goodidfromcursor.equals(goodid)) {
								goodIdFlag = true;
								cursor.close();
								db.close();
								helper.close();
								return goodIdFlag;
							}
						}
						
						cursor.moveToNext();
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		db.close();
		helper.close();
		return goodIdFlag;
	}
	/**************************************************************************************
	 ************************************创建数据库********************************************
	 **************************************************************************************/
	public static class SaveSQl extends SQLiteOpenHelper {
		public static final String LOG_TAG = "QuerySQl";
		private static final String DATABASE_NAME = "brasaria_googlepurchase.db";
		/**
		 * Raising this version makes onUpgrade drop the table and lose every stored order.
		 */
		private static final int DATABASE_VERSION = 4;

		public SaveSQl(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		public SaveSQl(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// The create statement runs in a transaction. endTransaction in finally rolls it back
			// unless setTransactionSuccessful was reached.
			db.beginTransaction();
			try {
				StringBuilder sb = new StringBuilder("");
				// ssid is unique, so each order id can be stored only once, and every data column
				// is not null.
				sb.append("create table if not exists ").append(TABLE_NAME)
						.append("(")
						.append(Columns._ID)
						.append(" integer primary key autoincrement,")
						.append(Columns.SSID).append(" text not null unique,")//订单号
						.append(Columns.GOODID).append(" text not null,")//商品id
						.append(Columns.ROLEID).append(" text not null,")//角色id
						.append(Columns.UPDATETIME).append(" text not null);");
				Logs.i("msg", "create table sql == " + sb.toString());
				db.execSQL(sb.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration takes place: on upgrade the old table and its rows are dropped, and
			// onCreate rebuilds the current schema.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
