/*
 * Builds a JSON debug record from app, device, user and role state and sends it as a GET query to
 * the statistics host, storing it in a local SQLite table when the send does not succeed.
 * ReSendLogs later reads the stored rows, sends each again the same way, and deletes each row
 * whose reply carries code 200. The constructor derives mHost, and both send paths build the same
 * query string with a CRC32 id from getId. Each send runs on a new thread, so callers get no
 * result.
 */
package brasaria.android.statistics;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.sqlite.DK_UseSqlLite;

public class Brasaria_Statistics_SendDebugLogs
{
	/**
	 * Joined to mHost for every request, so any path in the configured statistics URL is dropped.
	 */
	private static final String path = "/logmonitor/sdk/stat/ac";
	/**
	 * Appended to the log text before the checksum in getId, so the id depends on both.
	 */
	private static final String CRC32_TAG = "IT is a good day to play.";
	private Context mContext;
	
	private static final String LOGS_DB_Name = "LOGS_Info_v1.db";
	private static final String LOGS_DB_Table_Name = "LOGS_Info_Table";
	/**
	 * Columns are read by index: 0 is the autoincrement key used for deleting, 1 the log id, 2 the
	 * JSON log text.
	 */
	private static final String [] LOGS_DB_Field = new String[]{"DK_ID", "logid", "logvalue"};
	private static final String [][] LOGS_DB_Info = new String[][]{{LOGS_DB_Table_Name, "DK_ID integer primary key autoincrement," + LOGS_DB_Field[1] + " text," + LOGS_DB_Field[2] + " text"}};
	private static final int LOGS_DB_Version = 1;
	
	/**
	 * Scheme plus host only; stays null when the statistics URL is null or starts with neither
	 * scheme.
	 */
	private String mHost;
	
	@SuppressLint("DefaultLocale")
	public Brasaria_Statistics_SendDebugLogs(Context con) 
	{
		mContext = con;
		String gscOpenUrl = Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url();
		if(gscOpenUrl != null)
		{
			// The scheme check ignores case, but the rebuilt value always gets a lowercase scheme
			// while the host keeps its case.
			if(gscOpenUrl.toLowerCase().startsWith("http://"))
			{
				String subGscUrl = gscOpenUrl.substring("http://".length());
				int index = subGscUrl.indexOf("/");
				if(index <= 0)
				{
					index = subGscUrl.length();
				}
				mHost = "http://" + subGscUrl.substring(0, index);
			}else if(gscOpenUrl.toLowerCase().startsWith("https://"))
			{
				String subGscUrl = gscOpenUrl.substring("https://".length());
				int index = subGscUrl.indexOf("/");
				if(index <= 0)
				{
					index = subGscUrl.length();
				}
				mHost = "https://" + subGscUrl.substring(0, index);
			}
		}
	}
	
	public void SendLog(final String mlogid, String logValue)
	{
		// A switch of "0" drops the log entirely, with nothing sent or stored; any other value,
		// null included, lets it through.
		if ("0".equals(Brasaria_Entry_Model.getInstance().netInitData.getLogSwitch())) 
		{
			Logs.i("logs", "sendlog return");
			return;
		}
		final String mlogValue = logValue;
		new Thread(new Runnable()
		{
			
			@Override
			public void run() 
			{
				String url = mHost + path;
				Logs.i("logs", "url = " + url);
				
				String depart = "androidDebug";
				String logid = mlogid;
				String serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
				
				JSONObject j = new JSONObject();
				
				try {
					String appname = "";
					// A missing app_name resource only leaves appName empty; the record is still
					// built.
					try
					{
						appname = Brasaria_GetResId.GetString(mContext, "app_name");
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					j.put("logtime", Brasaria_Statics.getTimeDate());
					j.put("appName", appname);
					// isStringNull keeps each key present as an empty string, since org.json
					// removes a key put with null.
					j.put("PhoneMac", isStringNull(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
					j.put("userId", isStringNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID()));
					j.put("roleId", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId()));
					j.put("roleName", isStringNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName()));
					j.put("logValue", isStringNull(mlogValue));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String logStr = j.toString();
				Logs.i("logs", "logStr = <" + logStr + ">");
				
				String id = getId(logStr);
				
				
				String req = null;
				try {
					// Only logStr is URL-encoded; the other parameters go in raw. If encoding
					// throws, req stays null and is passed on as is.
					req = "depart=" + depart + "&logid=" + logid + "&serviceId=" + serviceId + "&id=" + id +"&logStr=" + URLEncoder.encode(logStr, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				Logs.i("logs", "req = <" + req + ">");
				
				String response = new Brasaria_Go_Http(mContext).Get_HttpString(url, 
						req, false, true, Brasaria_Statics.getHeader(), 0);
				Logs.i("logs", "response = <" + response + ">");
				
				// Success needs a JSON reply with code 200; a null reply, non-JSON text, a missing
				// code (getInt throws) or any other code leads to storage.
				boolean issendok = false;
				if (response != null)
				{
					JSONObject json;
					try {
						json = new JSONObject(response);
						if (json.getInt("code") == 200)
						{
							issendok = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				// keep the log locally so ReSendLogs can retry it later
				if (issendok == false)
				{
					// The stored text is the serialized JSON itself, so a resend produces the same
					// getId value as this attempt.
					ContentValues values = new ContentValues();
					values.put(LOGS_DB_Field[1], logid);
					values.put(LOGS_DB_Field[2], logStr);
					SaveLOG(Brasaria_Entry_Model.mActivity, values);
				}
			}
		}).start();		
	}
	
	public void ReSendLogs()
	{
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				DK_UseSqlLite sqllite = new DK_UseSqlLite(mContext);
				try
				{
					sqllite.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
					
					Cursor c = sqllite.QueryDB(LOGS_DB_Table_Name, null, null, null, null, null, null, null);
					if(c != null)
					{
						int count = c.getCount();
						c.moveToFirst();
						for (int i = 0; i < count; i++)
						{
							// Holds this row's columns by name, including DK_ID for the delete
							// below.
							HashMap<String, String> map = new HashMap<String, String>();;
							for (int j = 0; j < LOGS_DB_Field.length; j++) 
							{
								String value = c.getString(c
										.getColumnIndex(LOGS_DB_Field[j]));
								map.put(LOGS_DB_Field[j], value);
							}
							
							String url = mHost + path;
							Logs.i("logs", "url = " + url);
							
							String depart = "androidDebug";
							String logid = map.get(LOGS_DB_Field[1]);
							String serviceId = Brasaria_Entry_Model.getInstance().localInitData.serviceId;
							String logStr = map.get(LOGS_DB_Field[2]);
							
							
							Logs.i("logs", "logStr = <" + logStr + ">");
							
							String id = getId(logStr);
							
							
							String req = null;
							
							// An encoding error here is not caught locally; it ends the loop
							// through the outer catch, leaving later rows for the next call.
							req = "depart=" + depart + "&logid=" + logid + "&serviceId=" + serviceId + "&id=" + id +"&logStr=" + URLEncoder.encode(logStr, "UTF-8");
							
							Logs.i("logs", "req = <" + req + ">");
							
							String response = new Brasaria_Go_Http(mContext).Get_HttpString(url, 
									req, false, true, Brasaria_Statics.getHeader(), 0);
							Logs.i("logs", "response = <" + response + ">");
							
							if (response != null)
							{
								JSONObject json;
								try {
									json = new JSONObject(response);
									if (json.getInt("code") == 200)
									{
										// sent successfully, drop the stored row
										boolean isok = sqllite.DeleteDataFromDB(LOGS_DB_Table_Name, LOGS_DB_Field[0], map.get(LOGS_DB_Field[0]));
										Logs.i("logs", "ReSendLogs, delete data, isok = " + isok);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
							// Spaces requests one second apart; an interrupt during the sleep also
							// ends the loop through the outer catch.
							Thread.sleep(1000);

							// A row whose send failed stays in the table for a later ReSendLogs
							// call.
							c.moveToNext();
						}
						c.close();
					}
				}
				catch (Exception e)
				{
					
					e.printStackTrace();
				}
				finally
				{
					try {
						// Runs whether the loop finished or threw, so the database is closed on
						// both paths.
						sqllite.CloseDB();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Same input always gives the same id. The checksum covers logStr plus CRC32_TAG as bytes in
	 * the platform default charset, and getValue is unsigned 32-bit, so the id is a decimal string
	 * from 0 to 4294967295.
	 */
	private String getId(String logStr)
	{
		// crc32 of the log plus a fixed tag, used as the request id
		String fullTag = logStr + CRC32_TAG;
		CRC32 crc32 = new CRC32();
		byte[] data = fullTag.getBytes();
		crc32.update(data);
		
		return String.valueOf(crc32.getValue());
	}
	
	private String isStringNull(String arg)
	{
		if(arg == null)
		{
			return "";
		}
		else
		{
			return arg;
		}
	}
	
	private void SaveLOG(Context context, ContentValues values)
	{
		// Opens, inserts one row and closes; on failure the catch closes the database and the
		// record is kept nowhere else.
		DK_UseSqlLite sqllite = new DK_UseSqlLite(context);
		try
		{
			sqllite.OpenWriteDB(LOGS_DB_Name, LOGS_DB_Version, LOGS_DB_Info);
			
			sqllite.AddDatatoDB(values, LOGS_DB_Table_Name);
			
			sqllite.CloseDB();
		}catch (Exception e)
		{

			e.printStackTrace();
			sqllite.CloseDB();
		}
	}
}
