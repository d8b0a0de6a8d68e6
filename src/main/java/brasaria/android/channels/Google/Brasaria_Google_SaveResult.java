/*
 * Keeps a local SQLite copy of a Google Play purchase result so it can be read back later. The
 * copy holds the order id, payment result, Google order id, goods id, signatures, raw purchase
 * data and its signature, sync address, price and SKU type. Each static method opens its own
 * SaveSQl helper on brasaria_google.db, then closes the database and the helper before returning.
 * compactValue turns an object into a row stamped with the local time, save inserts that row, and
 * getSaveResult rebuilds the newest row through build; delete removes a row by order id.
 */
package brasaria.android.channels.Google;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

import brasaria.tools.android.logs.Logs;

/******订单信息本地数据库存储******/
public class Brasaria_Google_SaveResult {
	public static final String DEFAULT_SORT_ORDER = "sort asc";
    public static final String TABLE_NAME = "googlepaly";
	private String ssid;// 	订单id
	private String result;// 	支付结果
	private String other_ssid;// 	谷歌返回的orderID
	private String goodid;// 	商品号
	private String sign;// 	签名
	private String purchase_Info;// 	谷歌支付原始回调信息
	private String purchase_sign;// 	谷歌支付原始回调信息签名
	private String synok_url;// 	同步地址
	private String price;     //商品价格
	private String sku_type;  //商品类型
	
	/**
	 * Column names used by the schema in SaveSQl.onCreate, by compactValue and by build, with _ID
	 * coming from BaseColumns. The Java field sku_type is stored in the column named skutype.
	 */
	public class Columns implements BaseColumns {
		private Columns() {
		}
		public static final String SSID = "ssid";
		public static final String RESULT = "result";
		public static final String OTHER_SSID = "other_ssid";
		public static final String GOODID = "goodid";
		public static final String SIGN = "sign";
		public static final String PURCHASE_INFO = "purchase_Info";
		public static final String PURCHASE_SIGN = "purchase_sign";
		public static final String SYNOK_URL = "synok_url";
		public static final String UPDATETIME = "updatetime";
		public static final String PRICE = "price";
		public static final String SKUTYPE = "skutype";
	}
	
	public String getssid() {
		return ssid;
	}
	public void setssid(String ssid) {
		this.ssid = ssid;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getOther_ssid() {
		return other_ssid;
	}
	public void setOther_ssid(String other_ssid) {
		this.other_ssid = other_ssid;
	}
	public String getGoodid() {
		return goodid;
	}
	public void setGoodid(String goodid) {
		this.goodid = goodid;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPurchase_Info() {
		return purchase_Info;
	}
	public void setPurchase_Info(String purchase_Info) {
		this.purchase_Info = purchase_Info;
	}
	public String getPurchase_sign() {
		return purchase_sign;
	}
	public void setPurchase_sign(String purchase_sign) {
		this.purchase_sign = purchase_sign;
	}
	public String getSynok_url() {
		return synok_url;
	}
	public void setSynok_url(String synok_url) {
		this.synok_url = synok_url;
	}
	
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getSkuType() {
		return sku_type;
	}
	public void setSkuType(String skutype) {
		this.sku_type = skutype;
	}
	public Brasaria_Google_SaveResult() {
		super();
	}
	
	/**
	 * Fills every field from the current row, so the cursor must already sit on a row. A missing
	 * skutype column (index -1) gives the default type "0" instead of a read. Any exception is
	 * swallowed, so the object may return with only the fields set before the failure.
	 */
	static public Brasaria_Google_SaveResult build(Cursor cursor) {
		Brasaria_Google_SaveResult saveresult = new Brasaria_Google_SaveResult();
		try {
			int idxssid_id = cursor.getColumnIndex(Columns.SSID);
			int idxresult_id = cursor.getColumnIndex(Columns.RESULT);
			int idxother_ssid_id = cursor.getColumnIndex(Columns.OTHER_SSID);
			int idxgoodid_id = cursor.getColumnIndex(Columns.GOODID);
			int idxsign_id = cursor.getColumnIndex(Columns.SIGN);
			int idxpurchase_Info_id = cursor.getColumnIndex(Columns.PURCHASE_INFO);
			int idxpurchase_sign_id = cursor.getColumnIndex(Columns.PURCHASE_SIGN);
			int idxsynok_url = cursor.getColumnIndex(Columns.SYNOK_URL);
			int idxprice = cursor.getColumnIndex(Columns.PRICE);  
			int idxskutype = cursor.getColumnIndex(Columns.SKUTYPE);
			saveresult.setssid(cursor.getString(idxssid_id));
			saveresult.setResult(cursor.getString(idxresult_id));
			saveresult.setOther_ssid(cursor.getString(idxother_ssid_id));
			saveresult.setGoodid(cursor.getString(idxgoodid_id));
			saveresult.setSign(cursor.getString(idxsign_id));
			saveresult.setPurchase_Info(cursor.getString(idxpurchase_Info_id));
			saveresult.setPurchase_sign(cursor.getString(idxpurchase_sign_id));
			saveresult.setSynok_url(cursor.getString(idxsynok_url));
			saveresult.setPrice(cursor.getString(idxprice));
			if(idxskutype==-1)
				saveresult.setSkuType("0");
			else
				saveresult.setSkuType(cursor.getString(idxskutype));
		} catch (Exception e) {
		}
		return saveresult;
	}
	@SuppressLint("SimpleDateFormat")
	public static ContentValues compactValue(Brasaria_Google_SaveResult saveresult) {
		ContentValues values = new ContentValues();
		values.put(Columns.SSID, saveresult.getssid());//获取订单号
		values.put(Columns.GOODID, saveresult.getGoodid());//获取商品id
		values.put(Columns.OTHER_SSID, saveresult.getOther_ssid());
		values.put(Columns.PURCHASE_INFO, saveresult.getPurchase_Info());
		values.put(Columns.PURCHASE_SIGN, saveresult.getPurchase_sign());
		values.put(Columns.RESULT, saveresult.getResult());
		values.put(Columns.SIGN, saveresult.getSign());
		values.put(Columns.SYNOK_URL, saveresult.getSynok_url());
		values.put(Columns.PRICE, saveresult.getPrice());
		values.put(Columns.SKUTYPE, saveresult.getSkuType());
	  	// HH is the 24-hour clock, so the text sorts in time order for getSaveResult. The format
	  	// uses three spaces between date and time.
	  	SimpleDateFormat sDateFormat   =   new   SimpleDateFormat( "yyyy-MM-dd   HH:mm:ss"); 
	  	String date   =   sDateFormat.format(new   Date());
		values.put(Columns.UPDATETIME, date);
		return values;
	}
	public static Brasaria_Google_SaveResult getSaveResult(Context context) {
		Brasaria_Google_SaveResult saveresult = null;
		SaveSQl helper = new SaveSQl(context);
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			// Sorting desc by the formatted stamp puts the latest save first. Stamps only go down
			// to the second, so two saves in the same second tie and either may come first. The
			// method returns null for an empty table.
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
	public static void save(Context context, Brasaria_Google_SaveResult data) {
		SaveSQl helper = new SaveSQl(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			cursor = db.rawQuery(sb.toString(), null);
			// insert returns -1 instead of throwing when a constraint fails, for example on a
			// second row with an ssid already stored, so such a save is dropped without notice.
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
		int deleteflag;
		// A null ssid skips the delete. Otherwise deleteflag is the number of rows removed: 0 when
		// the ssid is not stored, and at most 1 because ssid is unique.
		if (ssid != null) {
			deleteflag = db.delete(TABLE_NAME, Columns.SSID+" = ?", new String[] { ssid });
			Logs.i("msg", "delete deleteflag = "+deleteflag);
		}
		db.close();
		helper.close();
	}

	/**************************************************************************************
	 ************************************创建数据库********************************************
	 **************************************************************************************/
	public static class SaveSQl extends SQLiteOpenHelper {
		public static final String LOG_TAG = "SaveSQl";
		private static final String DATABASE_NAME = "brasaria_google.db";
		/**
		 * Raising this version makes onUpgrade drop the table and every stored result.
		 */
		private static final int DATABASE_VERSION = 3;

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
				// ssid is unique, so a purchase is stored at most once, and every other column is
				// not null.
				sb.append("create table if not exists ").append(TABLE_NAME)
						.append("(")
						.append(Columns._ID)
						.append(" integer primary key autoincrement,")
						.append(Columns.SSID).append(" text not null unique,")//订单号
						.append(Columns.RESULT).append(" text not null,")
						.append(Columns.OTHER_SSID).append(" text not null,")
						.append(Columns.GOODID).append(" text not null,")//商品id
						.append(Columns.SIGN).append(" text not null,")//签名
						.append(Columns.PURCHASE_INFO).append(" text not null,")
						.append(Columns.PURCHASE_SIGN).append(" text not null,")
						.append(Columns.SYNOK_URL).append(" text not null,")
						.append(Columns.PRICE).append(" text not null,")//商品价格
						.append(Columns.SKUTYPE).append(" text not null,")//商品类型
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
			// No migration takes place: the old table and its rows are dropped before onCreate
			// rebuilds the current schema, including the skutype column.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
