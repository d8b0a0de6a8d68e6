/*
 * Gives the app one entry point for statistics logging through a lazily created singleton. Each
 * call creates a new Brasaria_Statistics_Mode and forwards its arguments, so this class keeps only
 * the Activity passed to initStatisticsLog. The sending and saveGameLog methods are synchronized
 * on the singleton and run one at a time, while saveGameInfoLog, the special-attribute methods and
 * shutdown are not synchronized.
 */
package brasaria.android.statistics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

// 数据统计类调用入口
public class Brasaria_Statistics_Entry {

	// 单例模式
	private static Brasaria_Statistics_Entry mBrasaria_Statistics_Entry;
	// 记录当前调用sdk的Activity
	public Activity mActivity;

	private Brasaria_Statistics_Entry() {

	}

	public static Brasaria_Statistics_Entry getInstance() {
		// The instance is created on the first call and reused after that.
		if (mBrasaria_Statistics_Entry == null) {
			mBrasaria_Statistics_Entry = new Brasaria_Statistics_Entry();
		}
		return mBrasaria_Statistics_Entry;
	}

	/**
	 * 初始化数据统计。
	 * 
	 * @param activity
	 */
	public void initStatisticsLog(Activity activity) {
		// Stores the Activity before forwarding, so it is set even if the initialization that
		// follows fails.
		mActivity = activity;
		// 调用初始化数据统计方法。
		(new Brasaria_Statistics_Mode()).initStatisticsLog(activity);
	}

	/******************************************************************/

	/**
	 * 初始化上报日志。
	 */
	public synchronized void SendInitStatistics(String statisticsUrl) {
		(new Brasaria_Statistics_Mode()).SendInitStatistics(statisticsUrl);
	}

	/**
	 * 注册上报日志。
	 */
	public synchronized void sendAccountRegister() {
		(new Brasaria_Statistics_Mode()).sendAccountRegister();
	}

	/**
	 * 登录上报日志。
	 */
	public synchronized void sendAccountLogin() {
		(new Brasaria_Statistics_Mode()).sendAccountLogin();
	}

	/**
	 * 登出上报日志。
	 */
	public synchronized void sendAccountLogout() {
		(new Brasaria_Statistics_Mode()).sendAccountLogout();
	}

	/**
	 * 注册、登录失败上报日志。
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMessage
	 *            错误信息
	 * @param errorDetail
	 *            详细信息
	 */
	public synchronized void sendAccountLogonFail(String errorCode,
			String errorMessage, String errorDetail) {
		(new Brasaria_Statistics_Mode()).sendAccountLogonFail(errorCode,
				errorMessage, errorDetail);
	}

	/**
	 * 游戏信息上报日志
	 * 
	 * @param logID
	 * @param logKey
	 * @param LogValue
	 */
	public synchronized void sendGameInfoLog(String logID, String logKey,
			HashMap<String, Object> LogValue) {
		(new Brasaria_Statistics_Mode()).sendGameInfoLog(logID, logKey, LogValue);

	}

	/**
	 * 保存游戏信息日志。
	 * 
	 * @param logID
	 * @param logKey
	 * @param LogValue
	 */
	public void saveGameInfoLog(String logID, String logKey,
			HashMap<String, Object> LogValue) {

		(new Brasaria_Statistics_Mode()).saveGameInfoLog(logID, logKey, LogValue);
	}

	/**
	 * 保存游戏日志。
	 * 
	 * @param logID
	 * @param logKey
	 * @param LogValue
	 * @param context
	 */
	public synchronized void saveGameLog(String logID, String logKey,
			HashMap<String, Object> LogValue, Context context) {
		(new Brasaria_Statistics_Mode()).saveGameLog(logID, logKey, LogValue,
				context);
	}

	/**
	 * 设置特殊属性值。
	 * 
	 * @param specialAttr
	 *            特殊属性值，该数据结构为map，格式如下：<br>
	 *            {<br>
	 *            "key":"value",<br>
	 *            "key":"value",<br>
	 *            ...<br>
	 *            } <br>
	 */
	public void setSpecialAttributes(HashMap<String, String> specialAttr) {
		new Brasaria_Statistics_Mode().setSpecialAttributes(specialAttr);
	}

	/**
	 * 清除特殊属性值。
	 */
	public void cleanSpecialAttributes() {
		new Brasaria_Statistics_Mode().cleanSpecialAttributes();
	}

	/******************************************************************/

	/**
	 * 保存数据统计的缓存数据，并停止发送心跳。
	 */
	public void destroyStatistics() {
		// Cached logs are written to the database before the heartbeat stops.
		saveCustomLogToDb();
		new Brasaria_Statistics_Mode().stopHeartBeatLog();

	}

	public void saveCustomLogToDb() {
		new Brasaria_Statistics_Mode().saveCustomLogToDb();
	}
}
