/*
 * Base for push server calls. A subclass builds a JSON request string and runs it on a new
 * ExecuteTask. In the background, GetData encrypts the request with the JNI helper, posts it to
 * the URL read from local data at construction, and decrypts the reply. Back on the main thread
 * the reply goes to Response, which subclasses override after calling this version for the empty
 * check, and outcomes reach Push_Net_callback as a success or a failure code.
 */
package brasaria.android.channels.Push.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 推送接口，需要访问网络
 *
 */
public class Brasaria_Push_BaseNet {

	protected final String TAG_MSG = "Brasaria_Push_BaseNet >> ";
	protected final String TAG = "our_push";
	
	/**
	 * Stays null when no activity was set at construction, and IsUrl then reports failure.
	 */
	protected String Url;
	protected Context mContext;
	protected Push_Net_callback mCallback;
	protected brasaria_android_SdkJni mBrasaria_android_SdkJni;
	
	/*
	 * 网页返回的错误信息 临时存储的地方
	 * */
	protected	String	message;//返回的错误信息描述
	
	protected ExecuteTask mTask;
	
	/*
	 * 为true时不再处理网络返回结果
	 * */
	private boolean Net_stop = false;
	
	/***
	 * 请求网络的基类
	 * */
	public Brasaria_Push_BaseNet(Context context , Push_Net_callback callback){
		mCallback = callback;
		mContext = context;
		mBrasaria_android_SdkJni = new brasaria_android_SdkJni();
		if (Brasaria_Entry_Model.mActivity != null) {
			Url = Brasaria_Push_Statics.parseLocalData(Brasaria_Entry_Model.mActivity, "initPushUrl");
		}
	}

	/**
	 * The flag is checked only in onPostExecute: when it is true the request still runs, but its
	 * reply is dropped and no callback is made.
	 */
	public void setNetStop(boolean net_stop) {
		this.Net_stop = net_stop;
	}
	
	protected boolean IsUrl(){
		boolean stateUrl = true;
		// A missing or empty URL is reported as code -2 here, so callers just return on false.
		if(Url != null && !"".equals(Url)){
			stateUrl =  true;
		}else{
			stateUrl =  false;
			if(mCallback != null)
				mCallback.PushNetFail(-2 , "");
		}
		return stateUrl;
	}
	
	/* 执行网络访问
	 * params 		传入需要执行的json数组
	 * */
	protected void net_execute(String ...params){
		mTask = new ExecuteTask(); // 每次访问服务器都需要新建ExecuteTask，因ExecuteTask是不能在运行状态下再次运行
		mTask.execute(params);
	}
	/* 接收服务器返回请求
	 * 返回为空时回调失败接口
	 * 
	 *  protect:
	 *    return 传过来的结果不为空 true
	 * */
	protected boolean Response(final String data){
		
		boolean stateResponse = true;
		// Reports code -1 and returns false for a reply that Brasaria_Statics.IsNull flags;
		// subclasses parse the reply only when this returns true.
		if (Brasaria_Statics.IsNull(data)) {
			stateResponse = false;
			if(mCallback != null)
				mCallback.PushNetFail(-1 , "");
		}
        
		return stateResponse;
	}
	
	
	/***
	 * 访问网络的类
	 * */
	public class ExecuteTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Only the first parameter is sent; any others are ignored.
			return GetData(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (isCancelled())
				result = null;
			if(!Net_stop)
				Response(result);
		}
		
		/**
		 * A cancelled task calls this instead of onPostExecute, so cancellation reaches no
		 * callback.
		 */
		@Override
		protected void onCancelled() {
		}
		
	}
	protected String GetData(String req) {
        // Stays null if the HTTP call returns null or anything throws, and that null is what
        // Response receives.
        String res = null;
        try {
        	Logs.i(TAG, TAG_MSG + " GetDataGetDataGetData  new  ");
            Brasaria_Go_Http mPost = new Brasaria_Go_Http(mContext);
            String encryptedReq = mBrasaria_android_SdkJni.EncryptToDESFromKey(req
                    , Brasaria_Statics.SecretKey);
           
            Logs.i(TAG, TAG_MSG +" GetData DecryptByDESFromStringKey  req = " + req);
            String res_tem = mPost.Get_HttpString(Url  , encryptedReq, false, true, Brasaria_Statics.getHeader(),0);
            if (res_tem != null) {
                res = mBrasaria_android_SdkJni
                        .DecryptByDESFromKey(res_tem
                                );
            }
            Logs.i(TAG, TAG_MSG +" GetData DecryptByDESFromStringKey  res = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
	/***
	 * 获取用户设备信息
	 *
	 */
	protected String getNetSourceInfo() {
		// Empty when phone info or game info is missing, so the request then carries an empty
		// field.
		String	netSourceInfo	=	"";
		Logs.i("our_push", TAG_MSG+"   Brasaria_Statics.mMapPhoneInfo = "+Brasaria_Statics.mMapPhoneInfo);
		if	(Brasaria_Statics.mMapPhoneInfo	!=	null	&&	Brasaria_Entry_Model.getInstance().mGameInfo	!=	null)
		{
			// Joins 14 fields with "|": mac, two fixed "-", model, os, screen size, udid, brand,
			// imsi, a fixed "0", SDK version, game version, resource version and imei. Any empty
			// value becomes "-", so the field count never changes.
			netSourceInfo	=StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac"))
					+"|"+"-"+"|"+"-"+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_model"))+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_os"))+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_screensize"))+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_udid"))+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_brand"))+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imsi"))+"|"+
					"0"	+"|"+
					StringTransformation(Brasaria_Statics.SDKVER)+"|"+
					StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameVersion())+"|"+
					StringTransformation(Brasaria_Entry_Model.getInstance().mGameInfo.getGameResVersion())+"|"+
					StringTransformation(Brasaria_Statics.mMapPhoneInfo.get("p_info_imei"));
		}
		return	netSourceInfo;
	}
	/***
	 * 把空转为“-”
	 * @param str
	 * @return
	 */
	private String	StringTransformation(String	str)
	{
		if	(Brasaria_Statics.IsNull(str))
		{
			return	"-";
		}
		return	str;
	}
	
	/**
	 * Failure codes seen here are -1 for an empty reply and -2 for no URL; the token upload adds
	 * 12, -3 or the server status.
	 */
	public interface Push_Net_callback{
		public void PushNetSuccess(final String data , final JSONObject cResponse);
		public void PushNetFail (final int code , final String message);
		
	}
	
}
