/*
 * Holds one account's profile and login state, fills it from a server login response, and stores
 * it in the UserInfo SQLite table. build turns a cursor row into an instance and decrypts the
 * password, name, nick, e-mail and phone with DK_CreateSecret and the Brasaria_Statics key.
 * compactValue does the reverse: it encrypts the same five fields and stamps an update time. Each
 * static database helper opens its own Brasaria_SQLiteOpenHelper, runs its query and closes it
 * again, so callers hold no connection between calls. SqlUpdateVer3 is the exception: it works on
 * a database the caller has already opened.
 */
package brasaria.android.info;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_UserInfo {

	/**
	 * Key of the stored row: save uses it to choose update or insert, and deleteForUserID deletes
	 * by it.
	 */
	private String UserID;
	private String UserID_Other;
	private String UserPwd;
	private String UserToken;
	private String UserToken_Other;
	/**
	 * Kept as a string and stored as is; the int UserLoginFlag, not this value, is what
	 * getUserInfoList filters on.
	 */
	private String UserAutoLogin;
	private String UserName;
	private String UserNick;
	private String UserEmail;
	private String UserPhone;
	private String UserHeadUrl;
	private int UserType; // 0:注册会员  1:体验账号
	
	/**
	 * Never written to the table, so an instance from build always starts with the default true;
	 * cleanUserInfo also sets it back to true.
	 */
	private boolean IsBrasariaUser = true;
	
	private int UserLoginFlag;//0:手动登录标识     1：自动登录标识
	
	/**
	 * Set from the response's "loginType" by praseToBaseInfo and persisted in its own column.
	 */
	private String UserLoginType;
	
	/**
	 * This field, UserBinddingInfo and userPlatformId live only in memory: praseToBaseInfo sets
	 * them and toString writes them out, but compactValue never stores them, so an instance from
	 * build has them null.
	 */
	private JSONObject UserReturnJson;
	private JSONArray UserBinddingInfo;
	private String userPlatformId;
	
	public String getUserLoginType(){
		return UserLoginType;
	}
	
	public void setUserloginType(String loginType){
		UserLoginType = loginType;
	}
	public Brasaria_UserInfo(){
	}
	
	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserPwd() {
		return UserPwd;
	}

	public void setUserPwd(String userPwd) {
		UserPwd = userPwd;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public String getUserAutoLogin() {
		return UserAutoLogin;
	}

	public void setUserAutoLogin(String userAutoLogin) {
		UserAutoLogin = userAutoLogin;
	}

	public String getUserID_Other() {
		return UserID_Other;
	}

	public void setUserID_Other(String userID_Other) {
		UserID_Other = userID_Other;
	}

	public String getUserToken_Other() {
		return UserToken_Other;
	}

	public void setUserToken_Other(String userToken_Other) {
		UserToken_Other = userToken_Other;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserNick() {
		return UserNick;
	}

	public void setUserNick(String userNick) {
		UserNick = userNick;
	}

	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		UserEmail = userEmail;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getUserHeadUrl() {
		return UserHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		UserHeadUrl = userHeadUrl;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}
	
	public int getUserLoginFlag() {
		return UserLoginFlag;
	}

	public void setUserLoginFlag(int userLoginFlag) {
		UserLoginFlag = userLoginFlag;
	}
	
	public JSONObject getUserReturnJson() {
		return UserReturnJson;
	}
	
	public void setUserReturnJson(JSONObject userReturnJson) {
		UserReturnJson = userReturnJson;
	}

	public boolean isIsBrasariaUser() {
		return IsBrasariaUser;
	}

	public void setIsBrasariaUser(boolean isBrasariaUser) {
		IsBrasariaUser = isBrasariaUser;
	}
	
	public JSONArray getUserBinddingInfo()
	{
		return UserBinddingInfo;
	}
	
	public void setUserBindingInfo(JSONArray userBindingInfo)
	{
		UserBinddingInfo = userBindingInfo;
	}
	public static final String TABLE_NAME = "UserInfo";
	public static final String DEFAULT_SORT_ORDER = "sort asc";
	/**
	 * Column names shared by build, compactValue and every query. Implementing BaseColumns also
	 * brings in the inherited _ID and _COUNT names.
	 */
	public class Columns implements BaseColumns {
		public static final String USERID = "userid";
		public static final String USERPWD = "userpwd";
		public static final String USERTOKEN = "usertoken";
		public static final String USERAUTOLOGIN = "userautologin";
		public static final String USERID_OTHER = "user_other";
		public static final String USERTOKEN_OTHER = "usertoken_other";
		public static final String USERNAME = "username";
		public static final String USERNICK = "usernick";
		public static final String USEREMAIL = "useremail";
		public static final String USERPHONE = "userphone";
		public static final String USERHEADURL = "userheadurl";
		public static final String USERETYPE = "usertype";
		public static final String USERLOGINTYPE = "userlogintype";
		public static final String USERLOGINFLAG = "userloginflag";
		/**
		 * compactValue writes this on every save and build never reads it back; getUserInfoList
		 * uses it only for ordering.
		 */
		public static final String UPDATETIME = "updatetime";

		private Columns() {}
	}
	
	/**
	 * Reads a response shaped as {tokenId, loginType, userInfo:{id, userName, returnJson?,
	 * binddingInfo?}, userPlatformId?}. getJSONObject and getString throw on a missing key, and
	 * the catch only logs, so fields set before the failure stay set. For example, if "loginType"
	 * is missing, the token is already set but the id and name keep their old values. If
	 * "userInfo" itself is missing, nothing is changed, because it is read first.
	 */
	public void praseToBaseInfo(JSONObject returnJson)
	{
		try {
			JSONObject user = null;
			user = returnJson.getJSONObject("userInfo");
			setUserToken(returnJson.getString("tokenId"));
			setUserloginType(returnJson.getString("loginType"));
			
			setUserID( user.getString("id") );
			setUserName( user.getString("userName") );
			
			// The optional keys are checked with has so their absence does not reach the catch and
			// skip the remaining fields.
			if (returnJson.has("userPlatformId")) {
				Logs.i("info", "MainActivity, tokenId  is userPlatformIduserPlatformIduserPlatformIduserPlatformId ");
				setUserPlatformId(returnJson.getString("userPlatformId"));
			}
			if ( user.has("returnJson") )
			{
				setUserReturnJson( user.getJSONObject("returnJson") );
			}
			
			if ( user.has("binddingInfo") )
			{
				setUserBindingInfo( user.getJSONArray("binddingInfo") );
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.i("info", "praseToBaseInfo is error, e == " + e);
		}
	}
	/**
	 * These values match the meanings in the comments on UserType and UserLoginFlag.
	 */
	public static final int USER_TYPE_Member = 0;
	public static final int USER_TYPE_Tourist = 1;
	public static final int USER_LOGIN_MANUAL = 0;
	public static final int USER_LOGIN_AUTOM = 1;
	/**
	 * Reads the row the cursor currently points at and does not move the cursor; the caller
	 * positions it and advances it. It expects a row from a "select *" on TABLE_NAME, because
	 * getColumnIndex returns -1 for a column the result does not contain.
	 */
	public static Brasaria_UserInfo build(Cursor cursor){
        final int idxuserid = cursor.getColumnIndex(Columns.USERID);
        final int idxuserpwd = cursor.getColumnIndex(Columns.USERPWD);
        final int idxusertoken = cursor.getColumnIndex(Columns.USERTOKEN);
        final int idxuserautologin = cursor.getColumnIndex(Columns.USERAUTOLOGIN);
        final int idxuserid_other = cursor.getColumnIndex(Columns.USERID_OTHER);
        final int idxusertoken_other = cursor.getColumnIndex(Columns.USERTOKEN_OTHER);
        final int idxusername = cursor.getColumnIndex(Columns.USERNAME);
        final int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
        final int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
        final int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
        final int idxuserheadurl = cursor.getColumnIndex(Columns.USERHEADURL);
        final int idxusertype = cursor.getColumnIndex(Columns.USERETYPE);
        final int idxuserlogintype = cursor.getColumnIndex(Columns.USERLOGINTYPE);
        final int idxuserloginflag = cursor.getColumnIndex(Columns.USERLOGINFLAG);
        
        Brasaria_UserInfo userinfo = new Brasaria_UserInfo();
        userinfo.setUserID(cursor.getString(idxuserid));
        Logs.i("info", " Brasaria_Userinfo  build");
        // Only the password, name, nick, e-mail and phone are stored encrypted. They are decrypted
        // with the same key that compactValue uses to encrypt, and the ids, tokens, head URL and
        // types are read as stored.
        userinfo.setUserPwd(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuserpwd), Brasaria_Statics.Brasaria_kkey));
        userinfo.setUserToken(cursor.getString(idxusertoken));
        userinfo.setUserAutoLogin(cursor.getString(idxuserautologin));
        userinfo.setUserID_Other(cursor.getString(idxuserid_other));
        userinfo.setUserToken_Other(cursor.getString(idxusertoken_other));
        userinfo.setUserName(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxusername), Brasaria_Statics.Brasaria_kkey));
        userinfo.setUserNick(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxusernick), Brasaria_Statics.Brasaria_kkey));
        userinfo.setUserEmail(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuseremail), Brasaria_Statics.Brasaria_kkey));
        userinfo.setUserPhone(DK_CreateSecret.DecryptByDESFromStringKey(cursor.getString(idxuserphone), Brasaria_Statics.Brasaria_kkey));
        userinfo.setUserHeadUrl(cursor.getString(idxuserheadurl));
        userinfo.setUserType(cursor.getInt(idxusertype));
        userinfo.setUserloginType(cursor.getString(idxuserlogintype));
        userinfo.setUserLoginFlag(cursor.getInt(idxuserloginflag));
        
		return userinfo;
	}
	
	/**
	 * Puts every column, so a single result serves both insert and a full-row update. Each save
	 * overwrites all stored fields of that user with this instance's values, including nulls.
	 */
	@SuppressLint("SimpleDateFormat") public static ContentValues compactValue(Brasaria_UserInfo userinfo){
		final ContentValues values = new ContentValues();
		values.put(Columns.USERID, userinfo.getUserID());
		Logs.i("info", " Brasaria_Userinfo  compactValue");
		// The pattern is fixed-width with the year first, so sorting the text matches sorting by
		// time, which is what "order by updatetime desc" relies on. It uses the device's default
		// time zone.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String date = sDateFormat.format(new Date());
		values.put(Columns.USERPWD, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPwd(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERTOKEN, userinfo.getUserToken());
		values.put(Columns.USERAUTOLOGIN, userinfo.getUserAutoLogin());
		values.put(Columns.USERID_OTHER, userinfo.getUserID_Other());
		values.put(Columns.USERTOKEN_OTHER, userinfo.getUserToken_Other());
		values.put(Columns.USERNAME, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserName(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERNICK, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserNick(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USEREMAIL, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserEmail(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERPHONE, DK_CreateSecret.EncryptByDESFromStringKey(userinfo.getUserPhone(), Brasaria_Statics.Brasaria_kkey));
		values.put(Columns.USERHEADURL, userinfo.getUserHeadUrl());
		values.put(Columns.USERETYPE, Integer.valueOf(userinfo.getUserType()));
		values.put(Columns.USERLOGINTYPE, userinfo.getUserLoginType());
		values.put(Columns.USERLOGINFLAG, Integer.valueOf(userinfo.getUserLoginFlag()));
		values.put(Columns.UPDATETIME, date);
		return values;
	}
	
	/**
	 * Builds the WHERE clause from the two flags. (true, true) gives "where userloginflag = 1 and
	 * usertype = 0", (true, false) gives "where userloginflag = 1", (false, true) gives "where
	 * usertype = 0", and (false, false) gives no filter. The values are class constants, so
	 * rawQuery gets no bind arguments. Rows come back newest update first.
	 */
	public static ArrayList<Brasaria_UserInfo> getUserInfoList(final Context con, boolean userloginflag, boolean usertype){
		
		ArrayList<Brasaria_UserInfo> userList = new ArrayList<Brasaria_UserInfo>();
		final Brasaria_SQLiteOpenHelper sqliteOpenHelper = new Brasaria_SQLiteOpenHelper(con);
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			if (userloginflag) {
				sb.append(" where ").append(Columns.USERLOGINFLAG).append(" = ").append(USER_LOGIN_AUTOM);
				if (usertype) {
					sb.append(" and ").append(Columns.USERETYPE).append(" = ").append(USER_TYPE_Member);
				}
			}else {
				if (usertype) {
					sb.append(" where ").append(Columns.USERETYPE).append(" = ").append(USER_TYPE_Member);
				}
			}
			sb.append(" order by ").append(Columns.UPDATETIME).append(" desc ");
			cursor = db.rawQuery(sb.toString(), null);
			if (cursor != null) {
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// does not run and an empty list is returned rather than null.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					final Brasaria_UserInfo info = Brasaria_UserInfo.build(cursor);
					userList.add(info);
					cursor.moveToNext();
				}
			}
			db.close();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            sqliteOpenHelper.close();
        }
		return userList;
	}
	
	
	/**
	 * Upsert keyed on UserID: if any row has this id, every matching row is overwritten with
	 * compactValue. Otherwise a new row is inserted. String.valueOf turns a null id into the text
	 * "null", so that value is what gets matched.
	 */
	public static void save(final Context con, Brasaria_UserInfo userinfo) {
		
		final Brasaria_SQLiteOpenHelper sqliteOpenHelper = new Brasaria_SQLiteOpenHelper(con);
		final SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			sb.append(" where ").append(Columns.USERID).append(" = ?");
			cursor = db.rawQuery(sb.toString(), new String[] { String.valueOf(userinfo.getUserID()) });
			Logs.i("info", "  userinfo  = " + userinfo.getUserID());
			if ((cursor != null) && (cursor.getCount() > 0)) {
				db.update(TABLE_NAME, Brasaria_UserInfo.compactValue(userinfo), Columns.USERID + " = ?", new String[] { String.valueOf(userinfo.getUserID()) });
			}else {
				db.insert(TABLE_NAME, null, Brasaria_UserInfo.compactValue(userinfo));
			}
			db.close();
		} finally {
            if (null != cursor) {
                cursor.close();
            }
            sqliteOpenHelper.close();
        }
	}

	
	/**
	 * Returns null when no row matches the given name.
	 */
	public static Brasaria_UserInfo getUserInfo(final Context con, final String UserName){
		
		final Brasaria_SQLiteOpenHelper sqliteOpenHelper = new Brasaria_SQLiteOpenHelper(con);
		Brasaria_UserInfo info = null;
		Cursor cursor = null;
		try {
			final SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			sb.append("select * from ").append(TABLE_NAME);
			sb.append(" where ").append(Columns.USERNAME).append(" = ?");
			cursor = db.rawQuery(sb.toString(), new String[] { String.valueOf(UserName) });
			// only the first matching row is used
			if (cursor != null && cursor.moveToFirst()) {
				info = Brasaria_UserInfo.build(cursor);
			}
			db.close();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            sqliteOpenHelper.close();
        }
		return info;
	}

	public String getUserPlatformId() {
		return userPlatformId;
	}
	public void setUserPlatformId(String userPlatformId) {
		this.userPlatformId = userPlatformId;
	}
	/**
	 * A null username deletes every row; DeleteAll relies on this.
	 */
	public static void delete(final Context con, String username){
		
		final Brasaria_SQLiteOpenHelper sqliteOpenHelper = new Brasaria_SQLiteOpenHelper(con);
		final SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
		if (null != username) {
			db.delete(TABLE_NAME, Columns.USERNAME + " = ?", new String[] { username });
		} else {
			db.delete(TABLE_NAME, null, null);
		}
		db.close();
		sqliteOpenHelper.close();
	}
	
	/**
	 * Unlike delete, a null id deletes nothing.
	 */
	public static void deleteForUserID(final Context con, String userid){
		
		final Brasaria_SQLiteOpenHelper sqliteOpenHelper = new Brasaria_SQLiteOpenHelper(con);
		final SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
		if (null != userid) {
			db.delete(TABLE_NAME, Columns.USERID + " = ?", new String[] { userid });
		}
		db.close();
		sqliteOpenHelper.close();
	}
	
	public static void DeleteAll(final Context con){
		delete(con, null);
	}
	
	// Re-encrypts the plain-text name, nick, e-mail and phone of every stored user.
	public static void SqlUpdateVer3(final SQLiteDatabase db){
		
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ").append(TABLE_NAME);
		Cursor cursor = db.rawQuery(sb.toString(), null);
		
		if (null != cursor) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The indexes are looked up again for every row; they do not change between rows
				// of the same cursor.
				final int idxuserid = cursor.getColumnIndex(Columns.USERID);
				final int idxusername = cursor.getColumnIndex(Columns.USERNAME);
				final int idxusernick = cursor.getColumnIndex(Columns.USERNICK);
				final int idxuseremail = cursor.getColumnIndex(Columns.USEREMAIL);
				final int idxuserphone = cursor.getColumnIndex(Columns.USERPHONE);
				String userid = cursor.getString(idxuserid);
				String username = cursor.getString(idxusername);
				String usernick = cursor.getString(idxusernick);
				String useremail = cursor.getString(idxuseremail);
				String userphone = cursor.getString(idxuserphone);
				StringBuffer sql = new StringBuffer();
				sql.append("update ").append(TABLE_NAME).append(" SET ");
				sql.append(Columns.USERNAME).append(" = ").append("'"+DK_CreateSecret.EncryptByDESFromStringKey(username, Brasaria_Statics.Brasaria_kkey)+"'").append(" , ");
				sql.append(Columns.USERNICK).append(" = ").append("'"+DK_CreateSecret.EncryptByDESFromStringKey(usernick, Brasaria_Statics.Brasaria_kkey)+"'").append(" , ");
				sql.append(Columns.USEREMAIL).append(" = ").append("'"+DK_CreateSecret.EncryptByDESFromStringKey(useremail, Brasaria_Statics.Brasaria_kkey)+"'").append(" , ");
				sql.append(Columns.USERPHONE).append(" = ").append("'"+DK_CreateSecret.EncryptByDESFromStringKey(userphone, Brasaria_Statics.Brasaria_kkey)+"'");
				// Each row is updated by its user id, so rows that share an id receive the values
				// from the last of them that is read.
				sql.append(" WHERE ").append(Columns.USERID).append(" = ").append("'"+userid+"'");
				db.execSQL(sql.toString());
				Logs.i("info", " SqlUpdateVer3  sql  = " + sql.toString());
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * Resets only this object and does not touch the database. String fields become empty strings
	 * rather than null, the types go back to member and manual login, and the JSON fields and the
	 * platform id become null.
	 */
	public void cleanUserInfo(){
		UserAutoLogin = "";
		UserEmail = "";
		UserPwd = "";
		UserHeadUrl = "";
		UserID = "";
		UserID_Other = "";
		UserLoginType = "";
		UserName = "";
		UserNick = "";
		UserPhone = "";
		UserToken = "";
		UserToken_Other = "";
		UserType = USER_TYPE_Member;
		IsBrasariaUser = true;
		UserLoginFlag = USER_LOGIN_MANUAL;
		UserBinddingInfo = null;
		UserReturnJson = null;
		userPlatformId = null;
	}
	
	/**
	 * Writes email, id, userName, returnJson, binddingInfo, userPlatformId and tokenId as
	 * top-level keys, unlike the nested userInfo object that praseToBaseInfo reads. JSONObject.put
	 * with a null value removes the key, so fields that are not set are simply left out of the
	 * output.
	 */
	@Override
	public String toString() {
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("email",getUserEmail());
			userInfo.put("id",getUserID());
			
			userInfo.put("returnJson",getUserReturnJson());
			
			userInfo.put("userName",getUserName());
			
			userInfo.put("userPlatformId", getUserPlatformId());
			
			userInfo.put("tokenId", getUserToken());
			
			userInfo.put("binddingInfo", getUserBinddingInfo());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userInfo.toString();
	}
}
