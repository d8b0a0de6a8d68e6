/*
 * Turns SDK events such as launch, heartbeat, account actions and game-defined logs into JSON
 * values, stores them through Brasaria_StatisticsDb_Option and uploads them over HTTP to the URL
 * held by Brasaria_Statistics_Data. Public methods build the JSON, create a fresh
 * Brasaria_Statistics_Data, then call sendStrategyLog, which picks store, send or both from the
 * log id and the data object's rules. Sending marks the stored rows DATA_SENDING, posts packets in
 * a loop on a new thread, deletes the rows once every packet is accepted and returns them to
 * DATA_ADD on any failure. The fields mLogID, mLogKey, mLogVal, mReq and mStatisticsDataIds carry
 * one request's state to the worker thread, which reads them when it runs, not when it is started.
 */
package brasaria.android.statistics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Push_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_Mode {
	
	//统计sdk日志信息
	private Brasaria_Statistics_Data mStatisticsData;
	/**
	 * Static, so one heartbeat is shared by every instance; SendHttpData creates it after the
	 * first non-empty server reply and stopHeartBeatLog destroys it.
	 */
	private static Brasaria_Statistics_heartBeat mHeartBeat=null;
	
	//统计sdk日志处理信息
	private String mLogKey,mLogVal,mReq;
	private int mLogID;
	/**
	 * Row ids this request marked DATA_SENDING; the worker deletes them on success or resets them
	 * to DATA_ADD on failure, and it is null for custom logs, which are not read from the
	 * database.
	 */
	private String[] mStatisticsDataIds=null;
	
	/**
	 * Status stored with each row: DATA_ADD rows are waiting, DATA_SENDING rows belong to a
	 * request in flight.
	 */
	private final static String DATA_ADD = "0"; // 数据添加（未发送）
	private final static String DATA_SENDING = "1"; // 数据发送中（已去发送数据）
	//数据上报需要限制的log
    private static int InitLogId = 0;	    //初始化log  
    private static int HeartBeatLogId = 1;	//心跳上报 
    private static int DeviceExceptionLogId = 11;	//设备异常上报 
    private static int LogonFailLogId = 15;	//登录失败上报
    private static int SdkDebugLogId = 114;	//sdk调试log
    private static int AnalyticsLogId = 115;	//统计分析log
	/**
	 * Set to true only in sendGameInfoLog and nothing in this class sets it back, so every later
	 * send through this instance is handled as a custom log.
	 */
	private boolean mcustomFlag=false;	//是否是自定义log上报

	//统计sdk的初始化请求
	public void initStatisticsLog(Context context){
		//初始化统计sdk，验证是否有效的log id
		mStatisticsData =new Brasaria_Statistics_Data();
		// Valid log ids are loaded here, before any log is judged against them.
		mStatisticsData.initValidLogsInfo();		
		// The locally initialised URL is used only when no statistics URL is set yet.
		if(Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())){
			String statisticsUrl = Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl;
			Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
		}		
		org.json.JSONObject jVal=new org.json.JSONObject();	
		try {
			jVal.put("time", Brasaria_Statics.getTimeDate());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		// The launch log is only stored as DATA_ADD here; SendInitStatistics sends it later, and
		// the stored row goes out with that request.
		Brasaria_StatisticsDb_Option.addStatisticsInfo("0","lauch", jVal.toString(),DATA_ADD,context);

	}
	/**
	 * Nothing is sent and the URL is left as it was when statisticsUrl is null or empty.
	 */
	public void SendInitStatistics(String statisticsUrl){
		//设置上报地址并发送初始化log
				mStatisticsData =new Brasaria_Statistics_Data();		
				if((statisticsUrl!=null)&&(statisticsUrl.length()>0)){
					Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
					sendStrategyLog("0", "lauch", "");
				}

	}
	//统计sdk的心跳请求
	public void sendHeartBeatLog() {
		Logs.d("info", "sendHeartBeatLog start");
		mStatisticsData = new Brasaria_Statistics_Data();
		// Id 1 takes the direct branch of sendStrategyLog, and Action_run then routes it to
		// sendHeartBeatHttpData with its retries.
		sendStrategyLog("1", "heartbeat", "");
	}
	//保存注册信息成功
	public void sendAccountRegister(){
		org.json.JSONObject jregisterVal=new org.json.JSONObject();	
		try {
			jregisterVal.put("time", Brasaria_Statics.getTimeDate());
			jregisterVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jregisterVal.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		mStatisticsData = new Brasaria_Statistics_Data();
		// Id 2 is not in the direct list, so whether it is stored, sent or both depends on
		// DetermineLegalLog and DetermineSpecialLogs.
		sendStrategyLog("2", "account-register", jregisterVal.toString());
	}

	//保存登录信息成功
	public void sendAccountLogin(){
		org.json.JSONObject jloginVal=new org.json.JSONObject();
		try {
			jloginVal.put("time", Brasaria_Statics.getTimeDate());
			jloginVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			jloginVal.put("loginType", Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}		
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("3", "account-login", jloginVal.toString());
	}	
	//保存登出信息成功
	public void sendAccountLogout(){
		org.json.JSONObject jlogoutVal=new org.json.JSONObject();
		try {
			jlogoutVal.put("time", Brasaria_Statics.getTimeDate());
			jlogoutVal.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}		
		mStatisticsData = new Brasaria_Statistics_Data();
		sendStrategyLog("4", "account-logout", jlogoutVal.toString());
	}		
	//保存登录失败信息
	public void sendAccountLogonFail(String errorCode,String errorMessage,String errorDetail){
		org.json.JSONObject jloginfailVal=new org.json.JSONObject();
		try {
			jloginfailVal.put("time", Brasaria_Statics.getTimeDate());
			String uid=Brasaria_Entry_Model.getInstance().userInfo.getUserID();
			// Null values are replaced with "" because org.json drops a key when it is put with
			// null, and the server would then get no uid field at all.
			if(Brasaria_Statics.IsNull(uid)){
				jloginfailVal.put("uid", "");
			}else{
				jloginfailVal.put("uid", uid);
			}		
			String loginType=Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
			if(Brasaria_Statics.IsNull(loginType)){
				jloginfailVal.put("loginType", "");
			}else{
				jloginfailVal.put("loginType", loginType);
			}					
			jloginfailVal.put("code",errorCode);
			jloginfailVal.put("message",errorMessage);
			jloginfailVal.put("detail",errorDetail);
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}	
		mStatisticsData = new Brasaria_Statistics_Data();	
		// The row is stored here because the direct branch of sendStrategyLog stores only ids 11
		// and 115; id 15 is then collected from the database by getStatisticsLogsInfo and sent.
		Brasaria_StatisticsDb_Option.addStatisticsInfo(Integer.toString(LogonFailLogId),"account-logon-fail", jloginfailVal.toString(),DATA_ADD,Brasaria_Entry_Model.mActivity);
		sendStrategyLog(Integer.toString(LogonFailLogId), "account-logon-fail", jloginfailVal.toString());
	}		
 
	//保存游戏信息自定义日志
	public void saveGameInfoLog(String logID,String logKey, HashMap<String, Object> LogValue){
		// Only stores the log for a later send; an empty map stores nothing, and any exception,
		// such as from a null map, is dropped silently.
		try {
			// 保存自定义log
			if (!LogValue.isEmpty()) {
				org.json.JSONObject jLogValue = new org.json.JSONObject();				
				Iterator<String> iter = LogValue.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						// A value org.json rejects, such as a non-finite number, skips only that
						// key; the other keys are still stored.
						jLogValue.put(key, val);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
				String logVal = jLogValue.toString();
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,logKey, logVal, DATA_ADD, Brasaria_Entry_Model.mActivity);
			}
		} catch (Exception e) {
		}			
	}	
	//保存游戏信息自定义日志
	public void saveGameLog(String logID,String logKey, HashMap<String, Object> LogValue,Context context){
		// The URL and device info are set up here as well, so this path works even when
		// initStatisticsLog never ran in this process.
		if (Brasaria_Statics.IsNull(Brasaria_Statistics_Data.getStatisticsUrl())) {
			String statisticsUrl = Brasaria_Entry_Model.getInstance().localInitData.statisticsUrl;
			Brasaria_Statistics_Data.setStatisticsUrl(statisticsUrl);
		}	
		if(Brasaria_Statics.mMapPhoneInfo==null){
			Brasaria_Push_Statics.initMapPhoneInfo(context);
		}
		try {
			// 保存自定义log
			if (!LogValue.isEmpty()) {
				org.json.JSONObject jLogValue = new org.json.JSONObject();				
				Iterator<String> iter = LogValue.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						jLogValue.put(key, val);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
					}
				}
	    		mStatisticsData = new Brasaria_Statistics_Data();
	    		String logVal = jLogValue.toString();
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,logKey, logVal, DATA_ADD, context);
				// A non-numeric logID throws NumberFormatException here, after the row was already
				// stored, and the catch below only logs it, so the row stays DATA_ADD.
				mLogID=Integer.valueOf(logID);
				mLogKey=logKey;
				mLogVal=logVal;
				// Goes around sendStrategyLog and its legality rules and sends through the push
				// path with the caller's context.
				sendPushStatisticsReq(Integer.valueOf(logID),context);
			}
		} catch (Exception e) {
			Log.i("info","saveGameInfoLog e ="+e);
		}			
	}	
	//发送游戏信息自定义日志
	public synchronized void sendGameInfoLog(String logID,String logKey, HashMap<String, Object> LogValue){
		// synchronized keeps two callers on this instance from building and sending at the same
		// moment, but the worker thread started later is not covered by the lock.
		mcustomFlag=true;
		try{
		// 上报自定义log
		if (!LogValue.isEmpty()) {
			org.json.JSONObject jLogValue = new org.json.JSONObject();				
			Iterator<String> iter = LogValue.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Object val = LogValue.get(key);
				try {
					jLogValue.put(key, val);
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
			// These keys are added after the caller's entries and overwrite them; for example, a
			// caller value for "uid" is replaced by the logged-in user's id or "".
			jLogValue.put("time", Brasaria_Statics.getTimeDate());
			
			if(Brasaria_Entry_Model.getInstance().userInfo==null){
				jLogValue.put("uid", "");
			}else{			
				jLogValue.put("uid", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
			}
			if(Brasaria_Entry_Model.getInstance().mGameInfo==null){
				jLogValue.put("roleId", "");
				jLogValue.put("roleName", "");
				jLogValue.put("logicDeployNodeCode", "");
			}else{
				String roleId=Brasaria_Entry_Model.getInstance().mGameInfo.getRoleId();
				if(!Brasaria_Statics.IsNull(roleId)){
					jLogValue.put("roleId", roleId);
				}else{
					jLogValue.put("roleId", "");
				}
				String roleName=Brasaria_Entry_Model.getInstance().mGameInfo.getRoleName();
				if(!Brasaria_Statics.IsNull(roleName)){
					jLogValue.put("roleName", roleName);
				}else{
					jLogValue.put("roleName", "");
				}
				String serverId=Brasaria_Entry_Model.getInstance().mGameInfo.getGameServerId();
				if(!Brasaria_Statics.IsNull(serverId)){
					jLogValue.put("logicDeployNodeCode", serverId);
				}else{
					jLogValue.put("logicDeployNodeCode", "");
				}				
			}

			String logVal = jLogValue.toString();
    		mStatisticsData = new Brasaria_Statistics_Data();
    		sendStrategyLog(logID,logKey, logVal);
		}
		}catch (Exception e) {
			
		}	
	}	
	
	//保存特殊属性
	public void setSpecialAttributes(HashMap<String, String> specialAttr){
		// An empty map sets the special attributes to "" rather than "{}".
		String resString = "";
		if (!specialAttr.isEmpty()) {
			org.json.JSONObject jSpecAttr = new org.json.JSONObject();
			Iterator<String> iter = specialAttr.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String val = specialAttr.get(key);
				try {
					jSpecAttr.put(key, val);
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
			resString = jSpecAttr.toString();
		}
		Brasaria_Statistics_Data.setSpecialAttr(resString);
	}
	
	//清除特殊属性
	public void cleanSpecialAttributes(){
		Brasaria_Statistics_Data.cleanSpecialAttr();
	}
	
	//下线心跳包
	public void stopHeartBeatLog() {
		if (mHeartBeat != null) {
			mHeartBeat.DestroyStatisticsHeartBeat();
		}
	}
	//缓存数据
	public void saveCustomLogToDb(){
		// Returns at once; the cache write runs on its own thread with no completion signal.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Brasaria_Statistics_Data.saveCustomLogToDb();
			}
		}).start();	
	}
	//处理自定义日志
	private void sendStrategyLog(String logID,String logKey,String logVal){
		//日志类型
		int type =Brasaria_Statistics_Data.getLogType();
		int logId = 0;
		// A non-numeric logID throws NumberFormatException here, before any field is set.
		logId = Integer.valueOf(logID);
		mLogKey=logKey;
		mLogVal=logVal;
		mLogID=logId;
		
 	    //1.判断是否为直接上报的log（启动、心跳、设备异常、登录失败、调试、统计分析）
 	    if( (logId == InitLogId) || (logId == HeartBeatLogId)||(logId == DeviceExceptionLogId)||(logId == LogonFailLogId)||(logId == SdkDebugLogId) ||(logId == AnalyticsLogId)){
     	    // Of the direct ids only 11 and 115 are stored here: 15 is stored by its caller, and 0
     	    // and 1 are sent without a new row.
     	    if( (logId == DeviceExceptionLogId) || (logId == AnalyticsLogId)){
     	    	if(!mcustomFlag){
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,mLogKey,mLogVal,DATA_ADD,Brasaria_Entry_Model.mActivity);
     	    	}			
			}   	    		    	    
			sendStatisticsRequest(logId);
 	    }else if(type==9){
 	    	stopHeartBeatLog();
 	    }else if (mStatisticsData.DetermineLegalLog(logID)) {
 	    	//按log的处理类型分别处理
 	    	int data_type=mStatisticsData.DetermineSpecialLogs(logID);
 	    	// Case 0 stores the log and sends it at once. Case 1 only stores it for a later batch.
 	    	// Case 2 stores it (a custom log only when it waits for a batch) and sends immediately only
 	    	// when the log type is 0.
 	    	if(data_type==0){
 	    		if(!mcustomFlag){
						Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,mLogKey,mLogVal,DATA_ADD,Brasaria_Entry_Model.mActivity);
 	    		}	
	    		sendStatisticsRequest(logId);
 	    	}else if(data_type==1){
				Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,mLogKey,mLogVal,DATA_ADD,Brasaria_Entry_Model.mActivity);
 	    	}else if(data_type==2){
 	    		// For example, a custom log with type 0 is sent without a row, while a custom log
 	    		// with type 3 is stored and waits for a batch.
 	    		if(!mcustomFlag||type!=0){
					Brasaria_StatisticsDb_Option.addStatisticsInfo(logID,mLogKey,mLogVal,DATA_ADD,Brasaria_Entry_Model.mActivity);
 	    		}	
      	    	if(type==0){
      				sendStatisticsRequest(logId);
     	    	}
 	    	}
		}
	}
	
	//推送上报特定log处理接口
    private void sendPushStatisticsReq(int logId,final Context context){
    	// Rows are collected with the caller's context and marked DATA_SENDING before the thread
    	// starts.
    	mStatisticsDataIds = mStatisticsData.getStatisticsLogsInfo(mLogID,mLogKey,mLogVal,DATA_ADD,context);
		if(mStatisticsDataIds!=null)
			Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,mStatisticsDataIds,DATA_SENDING);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// count is the index of the next packet and rises once for each packet the server
				// accepts.
				int count=0;
				Log.i("info","statistics SendPushHttpData logid ="+logId+",lognum="+mStatisticsData.getSendingLogNumber());
			 	// The loop ends when getSendingLogNumber reaches 0 or a reply is missing or
			 	// rejected.
			 	while (mStatisticsData.getSendingLogNumber()>0){ 		 			
			 		mReq=mStatisticsData.createStatisticsRequestPacket(count,context);
			 		String res=sendPushHttpRequest(context);			
			 		// On failure every collected row goes back to DATA_ADD, including rows whose
			 		// packets were already accepted, so they are sent again later.
			 		if(res==null){
			 			if(mStatisticsDataIds!=null){
			 				Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,mStatisticsDataIds,DATA_ADD);
			 			}
			 			return;
			 		}		 		
			 		boolean saveFlag=mStatisticsData.saveServerLogInfo(res);		 			
			 		if(saveFlag){
			 			count++;
			 		}else{
			 			if(mStatisticsDataIds!=null){
			 				Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(context,mStatisticsDataIds,DATA_ADD);
			 			}
			 			return;
			 		}		 			
			 	}			 			
		 		// Rows are deleted only after every packet succeeded.
		 		if(mStatisticsDataIds!=null){
		 			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(context,mStatisticsDataIds);
		 		}
			}
			}).start();
    }

	private void sendStatisticsRequest(int logId){
		// Without device info no packet is built. Rows already marked DATA_SENDING are not
		// touched, anything stored just before this call stays DATA_ADD for a later attempt, and
		// a custom log, which is not stored, goes to the game-log cache.
		if(Brasaria_Statics.mMapPhoneInfo==null){
			if(mcustomFlag){
				mStatisticsData.saveGameLogToCache(Integer.toString(logId),mLogKey,mLogVal);
			}
			return;
		}
		// Custom logs are handed to the data object in memory and are never read from the
		// database, so there are no row ids to mark.
		if(mcustomFlag){
			mStatisticsDataIds = null;
			mStatisticsData.getCustomLogInfo(logId,mLogKey,mLogVal);
		}else{
			mStatisticsDataIds = mStatisticsData.getStatisticsLogsInfo(mLogID,mLogKey,mLogVal,DATA_ADD,
					null);
			if(mStatisticsDataIds!=null)
				Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds,DATA_SENDING);
		}
 		// Each call starts a new thread on the same Action_run, which reads mLogID and the other
 		// fields when it runs.
 		new Thread(Action_run).start();
	}
    private Runnable Action_run = new Runnable() {
        public void run() {
        	// mLogID is read at run time, so a heartbeat id gets the retrying sender and every
        	// other id gets SendHttpData.
        	if(mLogID == HeartBeatLogId){
        		sendHeartBeatHttpData(mLogID);
        	}else{
        		SendHttpData(mLogID);
        	}
        }
    };
    
	private void SendHttpData(int logId) {

		int count = 0;
		Logs.i("info", "statistics SendHttpData logid =" + logId + ",lognum="
				+ mStatisticsData.getSendingLogNumber());

		while (mStatisticsData.getSendingLogNumber() > 0) {
			// A null context is passed here, while the push path passes the caller's context.
			mReq = mStatisticsData.createStatisticsRequestPacket(count,null);
			String res = sendHttpRequest();
			// On failure a custom log, which has no rows, is saved to the game-log cache so it is
			// not lost.
			if (res == null) {
				if(mStatisticsDataIds!=null){
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds,DATA_ADD);
				}else if(mcustomFlag){
					mStatisticsData.saveGameLogToCache(Integer.toString(logId),mLogKey,mLogVal);
				}
				return;
			}		 		
			boolean saveFlag=mStatisticsData.saveServerLogInfo(res);		
			// 上报成功，sdk初始化成功则开始心跳设置		
			if(!(Brasaria_Statics.IsNull(res))&&(mHeartBeat==null)){
				mHeartBeat=new Brasaria_Statistics_heartBeat();
				mHeartBeat.CreateStatisticsHeartBeat();
			}
			
			if(saveFlag){
				count++;
			}else{
				if(mStatisticsDataIds!=null){
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds,DATA_ADD);
				}else if(mcustomFlag){
					mStatisticsData.saveGameLogToCache(Integer.toString(logId),mLogKey,mLogVal);
				}
				return;
			}		 			
		}
		if(mStatisticsDataIds!=null){
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds);
		}
	}
    /**
     * Runs on the worker thread, so the sleeps below delay only that thread.
     */
    private void sendHeartBeatHttpData(final int logID){
    	int count=0;
		while(mStatisticsData.getSendingLogNumber()>0){
			String reqString=mStatisticsData.createStatisticsRequestPacket(count,null);

			String res=sendHeartRequest(reqString);
			int reqCount=0;
			// A failed packet is retried up to two more times, 5 seconds apart, so one packet
			// takes at most three tries and about 10 seconds of waiting.
			while((res==null)&&(reqCount<2)){
				try {
					Thread.sleep(5000);
					res=sendHeartRequest(reqString);
					reqCount++;
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt stops the retries, and the missing reply is then handled as a
					// failure.
					break;
				}
			}
			if(res==null){
				if(mStatisticsDataIds!=null){
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds,DATA_ADD);
				}
				return;
			}		 		
			boolean saveFlag=mStatisticsData.saveServerLogInfo(res);		
			if(saveFlag){
				count++;
			}else{
				if(mStatisticsDataIds!=null){
					Brasaria_StatisticsDb_Option.updataStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds,DATA_ADD);

				}
				return;
			}		 			
		}
		if(mStatisticsDataIds!=null){
			Brasaria_StatisticsDb_Option.deleteStatisticsInfoMore(Brasaria_Entry_Model.mActivity,mStatisticsDataIds);

		}			   	
		// The game-log cache is cleared only after every heartbeat packet was accepted.
		Brasaria_Statistics_Data.deleteGameLogCache();
    }	
	/**
	 * Same as sendHttpRequest except that the packet comes from the argument rather than mReq, so
	 * retries resend the same string.
	 */
	private String sendHeartRequest(String req) {
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(
					Brasaria_Entry_Model.mActivity);
			// Any exception leaves res null, and every caller treats null as a failed send.
			res = go_http.Get_HttpString(url, req, false, false,
					Brasaria_Statics.getHeader(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	private String sendHttpRequest(){
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(
					Brasaria_Entry_Model.mActivity);
			res = go_http.Get_HttpString(url, mReq, false, false,
					Brasaria_Statics.getHeader(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Uses the caller's context and the push header, so it does not need
	 * Brasaria_Entry_Model.mActivity.
	 */
	private String sendPushHttpRequest(Context context){
		String url = Brasaria_Statistics_Data.getStatisticsUrl();
		String res = null;
		try {
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(context);
			res = go_http.Get_HttpString(url, mReq, false, false,
					Brasaria_Push_Statics.getHeader(context), 0);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("info","sendPushHttpRequest e="+e);
		}
		return res;
	}
}
