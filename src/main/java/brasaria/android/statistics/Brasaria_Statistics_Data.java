/*
 * Builds the JSON packets that upload statistics logs, and keeps the server's logging settings in
 * static fields that every instance shares. saveServerLogInfo stores the server's page size,
 * period, type, URL, version, accepted log IDs and per-log periodicity. Before a send,
 * getStatisticsLogsInfo or getCustomLogInfo fills mDataInfo and mSendingLogNumber.
 * createStatisticsRequestPacket is then called with page index 0, 1, 2 and so on, and each call
 * uses up one page of the pending count. Game logs can be buffered as JSON strings in the static
 * mLinkedList, which are either merged into a logID 1 send or written to the database by
 * saveCustomLogToDb.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Data {

	/**
	 * These defaults apply until saveServerLogInfo stores the server's values, and because they
	 * are static they are shared by every instance.
	 */
	private static String mVersion = "1.0";
	private static int mPeriod = 300;
	private static int mType = 0;
	private static int mPageSize = 20;
	private static String mStatisticsUrl;
	private static String mSpecialAttr = "";// 特殊属性

	/**
	 * When this is null, DetermineLegalLog rejects every ID, and when it is an empty array every
	 * ID is accepted; it is filled by initValidLogsInfo or by the server reply.
	 */
	private static String[] validLogsInfo;
	/**
	 * Holds the server's per-log periodicity; while it is null, DetermineSpecialLogs returns 2 for
	 * every ID.
	 */
	private static LogConfigsInfo[] logConfigsInfo;

	private static final String DefaultValidLogID[] = new String[] {
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "91", "92",
			"10", "11", "12", "13", "14", "15", "16",
			"110", "114", "115", "116",
			"11001", "11002", "11003", "11004",
			"1001", "1002", "1003", "2001",
			"70001", "70002",
			"21000", };

	/**
	 * Buffered game logs, each stored as a JSON string with logid, logkey and logval; the list is
	 * static, so every instance sees the same buffer.
	 */
	private static LinkedList<String> mLinkedList = new LinkedList<String>();; // 已填待发送list

	private LogAccountInfo mAccountInfo = new LogAccountInfo();
	private LogRoleInfo mRoleInfo = new LogRoleInfo();
	/**
	 * Holds the records of the current send in upload order; getLogsInfo reads it page by page
	 * using the page index.
	 */
	private LogDataInfo[] mDataInfo = null;

	/**
	 * Counts the records not yet packed; each getLogsInfo call subtracts up to one page.
	 */
	private int mSendingLogNumber;// LogInfo待发送的条数

	Brasaria_Statistics_Data() {
		super();
	}

	/********************************************************************/
	/********** 日志系统项内容设置 ***********/

	// 服务器版本号
	public static String getServerVersion() {
		return mVersion;
	}

	public static void setServerVersion(String serverVersionId) {
		mVersion = serverVersionId;
	}

	// 返回日志发送频率
	public static int getLogPeriod() {
		return mPeriod;
	}

	public static void setLogPeriod(int logPeriod) {
		mPeriod = logPeriod;
	}

	// 日志采集的方式
	public static int getLogType() {
		return mType;
	}

	public static void setLogType(int logType) {
		mType = logType;
	}

	// 获取每包大小
	public static Integer getPageSize() {
		return mPageSize;
	}

	public static void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	// 获取日志发送服务器URL
	public static String getStatisticsUrl() {
		return mStatisticsUrl;
	}

	public static void setStatisticsUrl(String statisticsUrl) {
		// An empty URL is ignored, so the previously stored URL stays.
		if (statisticsUrl.length() > 0)
			mStatisticsUrl = statisticsUrl;
	}

	// 获取特殊属性值列表
	public static String getSpecialAttr() {
		return mSpecialAttr;
	}

	// 设置特殊属性值
	public static void setSpecialAttr(String specialAttr) {
		mSpecialAttr = specialAttr;
	}

	// 清除特殊属性值
	public static void cleanSpecialAttr() {
		mSpecialAttr = "";
	}

	/**
	 * Empty fields become "" through getPublicValue; ucenter is the user URL with a fixed path
	 * appended, and netInitData is read only when userInfo is set.
	 */
	public void setAccountInfo() {
		if (Brasaria_Entry_Model.getInstance().userInfo != null) {
			mAccountInfo.accountName = getPublicValue(Brasaria_Entry_Model
					.getInstance().userInfo.getUserName());
			mAccountInfo.ucenter = getPublicValue(Brasaria_Entry_Model
					.getInstance().netInitData.getUser_url()
					+ "/uMember/userLoginMgr.do");
			mAccountInfo.uid = getPublicValue(Brasaria_Entry_Model
					.getInstance().userInfo.getUserID());
		} else {
			mAccountInfo.accountName = "";
			mAccountInfo.ucenter = "";
			mAccountInfo.uid = "";
		}
	}

	public void setRoleInfo() {
		if (Brasaria_Entry_Model.getInstance().mGameInfo != null) {
			mRoleInfo.logicDeployNodeCode = getPublicValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getGameServerId());
			mRoleInfo.roleId = getPublicValue(Brasaria_Entry_Model.getInstance()
					.mGameInfo.getRoleId());
			mRoleInfo.roleName = getPublicValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getRoleName());
		} else {
			mRoleInfo.logicDeployNodeCode = "";
			mRoleInfo.roleId = "";
			mRoleInfo.roleName = "";
		}
	}

	public int getSendingLogNumber() {
		return this.mSendingLogNumber;
	}

	/**
	 * Copies the default ID table into a new array, so a later server list replaces that array
	 * without touching DefaultValidLogID.
	 */
	public void initValidLogsInfo() {
		int validLogLen = DefaultValidLogID.length;
		validLogsInfo = new String[validLogLen];
		for (int i = 0; i < validLogLen; i++) {
			validLogsInfo[i] = DefaultValidLogID[i];
		}
	}

	/**
	 * pagesize is read as an int, while period and type arrive as strings and are parsed; a
	 * missing key or a non-numeric value throws, and the method returns false with any settings
	 * already applied left in place. validLogs and logConfigs are optional, and when absent the
	 * previous arrays are kept.
	 */
	public boolean saveServerLogInfo(String resInfo) {
		try {
			JSONObject jObject = new JSONObject(resInfo);

			// 解析服务器返回的pagesize，period，type，url，version
			setPageSize(jObject.getInt("pagesize"));
			setLogPeriod(Integer.valueOf(jObject.getString("period")));
			setLogType(Integer.valueOf(jObject.getString("type")));
			setStatisticsUrl(jObject.getString("url"));
			setServerVersion(jObject.getString("version"));

			// 保存服务器返回的有效日志ID
			JSONArray jValidLogs = jObject.optJSONArray("validLogs");
			if (jValidLogs != null) {
				int validLogLen = jValidLogs.length();
				validLogsInfo = new String[validLogLen];

				for (int i = 0; i < validLogLen; i++) {
					validLogsInfo[i] = jValidLogs.getString(i);
				}
			}

			// 保存服务器返回的特殊日志Id，Key以及发送频率
			JSONArray jLogConfigs = jObject.optJSONArray("logConfigs");
			if (jLogConfigs != null) {
				int logConfigsLen = jLogConfigs.length();
				logConfigsInfo = new LogConfigsInfo[logConfigsLen];

				for (int i = 0; i < logConfigsLen; i++) {
					JSONObject jLogConfigsObject = jLogConfigs.optJSONObject(i);
					logConfigsInfo[i] = new LogConfigsInfo();

					logConfigsInfo[i].logId = jLogConfigsObject
							.getString("logId");
					logConfigsInfo[i].logKey = jLogConfigsObject
							.getString("logKey");
					logConfigsInfo[i].periodicity = jLogConfigsObject
							.getString("periodicity");
				}
			}

		} catch (Exception e) {
			Logs.e("info", "Exception e = " + e);
			return false;
		}
		return true;
	}

	/**
	 * count is the zero-based page index, and mDataInfo must be filled first; each call moves
	 * mSendingLogNumber on by one page. On a JSONException the partly built object is still
	 * returned.
	 */
	public String createStatisticsRequestPacket(int count, Context context) {
		// 获取上报日志的帐号信息和角色信息
		setAccountInfo();
		setRoleInfo();

		JSONObject jStatisticsData = new JSONObject();

		try {
			JSONObject jAccountObject = new JSONObject();
			JSONObject jRoleObject = new JSONObject();

			// 设备硬件信息
			jStatisticsData.put("device", getDeviceObject());

			// 帐号信息
			jAccountObject.put("accountName", mAccountInfo.accountName);
			JSONObject jUcenter = new JSONObject();
			jUcenter.put("url", mAccountInfo.ucenter);
			jAccountObject.put("ucenter", jUcenter);
			jAccountObject.put("uid", mAccountInfo.uid);
			jStatisticsData.put("account", jAccountObject);

			// 角色信息
			jRoleObject.put("logicDeployNodeCode",
					mRoleInfo.logicDeployNodeCode);
			jRoleObject.put("roleId", mRoleInfo.roleId);
			jRoleObject.put("roleName", mRoleInfo.roleName);
			jStatisticsData.put("role", jRoleObject);

			// 特殊属性
			jStatisticsData.put("specAttr", getSpecialAttr());

			// 日志内容
			jStatisticsData.put("logs", getLogsInfo(count));

			// 其它配置信息
			jStatisticsData.put("pagesize", getPageSize());
			jStatisticsData.put("period", String.valueOf(getLogPeriod()));
			jStatisticsData.put("time", Brasaria_Statics.getTimeDate());
			jStatisticsData.put("type", String.valueOf(getLogType()));
			jStatisticsData.put("version", getServerVersion());

			// 签名字段
			if (context == null) {
				jStatisticsData.put(
						"signKey",
						Brasaria_Statics.base64encode(Brasaria_Entry.getInstance(
								Brasaria_Entry_Model.mActivity).brasaria_jni
								.GetKeystore(Brasaria_Entry_Model.mActivity)));
			} else {
				jStatisticsData.put("signKey",
						Brasaria_Statics.base64encode(getSign(context)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("info", "JSONException e = " + e);
		}

		return jStatisticsData.toString();
	}

	// 获取本机游戏安装签名的MD5值
	private String getSign(Context context) {
		String result = "";
		PackageInfo packageInfo;

		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signature = packageInfo.signatures[0];

			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(signature.toByteArray());
			result = toHex(digest.digest());
		} catch (Exception e) {
		}

		return result;
	}

	private String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// %02x on a Byte prints it as unsigned, so -1 becomes "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b[i]));
		}
		return sb.toString();
	}

	// 获取LogsInfo当前及以前信息
	public String[] getStatisticsLogsInfo(int logID, String logKey,
			String logVal, String infoFlag, Context context) {
		String[] retInfo = null;
		String[][] statisticsInfo;
		int dataNum = 0;
		int i, j;

		if (context != null) {
			statisticsInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(
					context, infoFlag);
		} else {
			statisticsInfo = Brasaria_StatisticsDb_Option.queryStatisticsInfo(
					Brasaria_Entry_Model.mActivity, infoFlag);
		}

		Logs.i("info", "getStatisticsLogsInfo logId = " + logID);

		// Other IDs with no rows leave mDataInfo and mSendingLogNumber unchanged, because only IDs
		// 1 and 114 bring a record of their own.
		if (statisticsInfo != null || logID == 1 || logID == 114) {
			if (statisticsInfo != null) {
				dataNum = statisticsInfo.length;
				if (dataNum > 0) {
					retInfo = new String[dataNum];
					for (i = 0; i < dataNum; i++) {
						retInfo[i] = statisticsInfo[i][0];
					}
				}
			}

			// Adds a slot for the record that was passed in.
			if (logID == 1 || logID == 114)
				dataNum = dataNum + 1;

			if (logID == 1 && mLinkedList.size() > 0)
				mDataInfo = new LogDataInfo[mLinkedList.size() + dataNum];
			else
				mDataInfo = new LogDataInfo[dataNum];

			if (logID == 0 || logID == 1 || logID == 114) {
				// 加入需要立即发送的记录
				i = 0;
				mDataInfo[i] = new LogDataInfo();

				if (logID == 0) {
					// For logID 0, the last database row is sent first, and the loop below adds
					// only the rows before it.
					mDataInfo[i].logId = statisticsInfo[dataNum - 1][1];
					mDataInfo[i].logKey = statisticsInfo[dataNum - 1][2];
					mDataInfo[i].logVal = statisticsInfo[dataNum - 1][3];
				} else if (logID == 1 || logID == 114) {
					mDataInfo[i].logId = logID + "";
					mDataInfo[i].logKey = logKey;
					mDataInfo[i].logVal = logVal;
				}
				i++;

				// 加入以前的记录,最后一条发现的记录已添加，不再加入
				for (j = 0; j < dataNum - 1; j++) {
					mDataInfo[i] = new LogDataInfo();

					mDataInfo[i].logId = statisticsInfo[j][1];
					mDataInfo[i].logKey = statisticsInfo[j][2];
					mDataInfo[i].logVal = statisticsInfo[j][3];

					i++;
				}

				if (logID == 1 && mLinkedList.size() > 0) {
					// 加入缓存记录的记录
					LogDataInfo[] cacheInfo = getGameLogFromCache();// 从缓存中获取记录
					for (int k = 0; k < mLinkedList.size(); k++) {
						mDataInfo[i] = new LogDataInfo();

						mDataInfo[i].logId = cacheInfo[k].logId;
						mDataInfo[i].logKey = cacheInfo[k].logKey;
						mDataInfo[i].logVal = cacheInfo[k].logVal;
						i++;
					}

				}
			} else {
				for (i = 0; i < dataNum; i++) {
					mDataInfo[i] = new LogDataInfo();

					mDataInfo[i].logId = statisticsInfo[i][1];
					mDataInfo[i].logKey = statisticsInfo[i][2];
					mDataInfo[i].logVal = statisticsInfo[i][3];
				}
			}

			if (logID == 1 && mLinkedList.size() > 0)
				mSendingLogNumber = mLinkedList.size() + dataNum;
			else
				mSendingLogNumber = dataNum;
		}

		return retInfo;
	}

	// 获取自定义日志信息
	public void getCustomLogInfo(int logID, String logKey, String logVal) {
		mDataInfo = new LogDataInfo[1];

		mDataInfo[0] = new LogDataInfo();

		mDataInfo[0].logId = Integer.toString(logID);
		mDataInfo[0].logKey = logKey;
		mDataInfo[0].logVal = logVal;
		mSendingLogNumber = 1;
	}

	// 游戏性日志：保存到缓存
	public void saveGameLogToCache(String logID, String logKey, String logVal) {
		try {
			JSONObject json = new JSONObject();

			json.put("logid", logID);
			json.put("logkey", logKey);
			json.put("logval", logVal);

			mLinkedList.add(json.toString());
			Logs.i("info", "saveGameLogToCache size =" + mLinkedList.size());
		} catch (Exception e) {
		}
	}

	// 取出缓存里的数据
	public LogDataInfo[] getGameLogFromCache() {
		int listLen = mLinkedList.size();
		LogDataInfo[] ret = new LogDataInfo[listLen];

		for (int i = 0; i < listLen; i++) {
			try {
				JSONObject json = new JSONObject(mLinkedList.get(i));

				ret[i] = new LogDataInfo();
				ret[i].logId = json.getString("logid");
				ret[i].logKey = json.getString("logkey");
				ret[i].logVal = json.getString("logval");
			} catch (Exception e) {

			}
		}

		return ret;
	}

	// 删除本地缓存
	public synchronized static void deleteGameLogCache() {
		if (mLinkedList != null) {
			int size = mLinkedList.size();
			Logs.i("info", "deleteGameLogCache size =" + size);

			try {
				if (mLinkedList.size() > 0) {
					for (int i = 0; i < size; i++) {
						if (mLinkedList.getFirst() != null) {
							mLinkedList.removeFirst();
						} else {
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// 缓存日志保存到数据库
	public static void saveCustomLogToDb() {
		if (mLinkedList != null) {
			try {
				int listLen = mLinkedList.size();
				Logs.i("info", "saveCustomLogToDb size = " + listLen);

				if (listLen > 0) {
					for (int i = 0; i < listLen; i++) {
						JSONObject json = new JSONObject(mLinkedList.get(i));

						String logId = json.getString("logid");
						String logKey = json.getString("logkey");
						String logVal = json.getString("logval");

						Brasaria_StatisticsDb_Option.addStatisticsInfo(logId,
								logKey, logVal, "0",
								Brasaria_Entry_Model.mActivity);
					}

					deleteGameLogCache();
				}
			} catch (Exception e) {
			}
		}
	}

	// 判别日志ID是否为有效日志
	public boolean DetermineLegalLog(String logId) {
		boolean logFlag = false;
		int logLen;

		if (validLogsInfo == null)
			logFlag = false;
		else {
			logLen = validLogsInfo.length;
			if (logLen == 0)
				logFlag = true;
			else {
				for (int i = 0; i < logLen; i++) {
					if (logId.equals(validLogsInfo[i])) {
						logFlag = true;
						break;
					}
				}
			}
		}
		return logFlag;
	}

	// 判别日志是否为特殊日志，是则返回其频率
	public int DetermineSpecialLogs(String logId) {
		int logType = 2;
		if (logConfigsInfo != null) {

			int logLen = logConfigsInfo.length;
			for (int i = 0; i < logLen; i++) {
				if (logId.equals(logConfigsInfo[i].logId)) {
					logType = Integer.valueOf(logConfigsInfo[i].periodicity);
					break;
				}
			}
		}

		return logType;
	}

	// 获取当前设备硬件相关信息
	private JSONObject getDeviceObject() {
		JSONObject jDeviceObject = new JSONObject();
		JSONObject jSdkInfo;

		try {
			jSdkInfo = new JSONObject();

			jDeviceObject.put("deviceUniqueId", "");
			jDeviceObject.put("idfa", "");
			jDeviceObject.put("imei",
					Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));

			JSONObject jlauchserver = new JSONObject();
			jlauchserver.put("url", mStatisticsUrl);

			jDeviceObject.put("lauchServer", jlauchserver);
			jDeviceObject.put("mac",
					Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"));
			jDeviceObject.put("openuuid", "");

			jSdkInfo.put("platform",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			jSdkInfo.put("locale",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);

			jDeviceObject.put("sdkInfo", jSdkInfo);

		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}

		return jDeviceObject;
	}

	// 获取当前日志信息
	private JSONArray getLogsInfo(int count) {
		int i, sendingLogNumber, pageSize;
		JSONArray jLogsArray = new JSONArray();
		JSONObject newDataJson;

		if (mDataInfo != null && mDataInfo.length > 0) {
			sendingLogNumber = mSendingLogNumber;
			pageSize = getPageSize();

			// sendingLogNumber 变为本包要发送的条数，起始位置仍按整页计算
			if (sendingLogNumber < pageSize) {
				mSendingLogNumber = 0;
			} else {
				mSendingLogNumber = sendingLogNumber - pageSize;
				sendingLogNumber = pageSize;
			}

			for (i = count * pageSize; i < count * pageSize + sendingLogNumber; i++) {
				newDataJson = createSubUpdateData(mDataInfo[i].logId,
						mDataInfo[i].logKey, mDataInfo[i].logVal);
				jLogsArray.put(newDataJson);
			}
		}

		return jLogsArray;
	}

	// 统一函数：创建新的json对象
	private JSONObject createSubUpdateData(String infoID, String infoKey,
			String infoVal) {
		JSONObject newDataJson = new JSONObject();

		try {
			newDataJson.put("id", infoID);
			newDataJson.put("key", infoKey);
			newDataJson.put("val", infoVal);
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e("info", "JSONException e = " + e);
		}

		return newDataJson;
	}

	// 判断字段不为空，为空则返回""
	private String getPublicValue(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Fields start as "", so the packet holds strings even before setAccountInfo runs.
	 */
	class LogAccountInfo {
		String accountName;
		String ucenter;
		String uid;

		LogAccountInfo() {
			accountName = "";
			ucenter = "";
			uid = "";
		}
	}

	class LogRoleInfo {
		String logicDeployNodeCode;
		String roleId;
		String roleName;

		LogRoleInfo() {
			logicDeployNodeCode = "";
			roleId = "";
			roleName = "";
		}
	}

	/**
	 * One log record as it is placed in the packet.
	 */
	class LogDataInfo {
		String logId;
		String logKey;
		String logVal;

		LogDataInfo() {
			logId = "";
			logKey = "";
			logVal = "";
		}
	}

	/**
	 * One server config entry; periodicity is a number kept as a string and parsed by
	 * DetermineSpecialLogs.
	 */
	class LogConfigsInfo {
		String logId;
		String logKey;
		String periodicity;

		LogConfigsInfo() {
			logId = "";
			logKey = "";
			periodicity = "";
		}
	}
}
