/*
 * Uploads a push token once a device id is known. upToken checks the URL and token, keeps the
 * token in a field, and then either sends it or asks Brasaria_Account_GetDeviceUniqueId for an id.
 * If getting the id fails, a Runnable makes the main-thread handler rerun upToken 20 seconds
 * later. UpNetGooglePushToken cancels any pending retry and sends the JSON request on a fresh
 * ExecuteTask, whose reply reaches Response.
 */
package brasaria.android.channels.Push.Google.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.channels.Push.net.Brasaria_Push_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 上传推送Token
 *
 */
public class Brasaria_Google_UpPushToken extends Brasaria_Push_BaseNet{
	
	//调试
	protected final String TAG_MSG = "Brasaria_Google_UpPushToken >> ";
	
	/**
	 * Latest token given to upToken. The retry and the device-id callback read this field, so a
	 * newer call replaces the token they send.
	 */
	private String GooglePushToken;
	/**
	 * Created once and then reused, so removeCallbacks with this same object cancels the pending
	 * retry.
	 */
	private Runnable runnable;
	
	public Brasaria_Google_UpPushToken(Context context, Push_Net_callback callback) {
		super(context, callback);
	}
	public void upToken (String token) {
		if(mHandler!=null &&runnable!=null)
			  mHandler.removeCallbacks(runnable);
		
		Logs.i("our_push", TAG_MSG+" upToken token = "+token);
		if (IsUrl()) {
			// An empty token is reported as code 12 and is not stored.
			if (Brasaria_Statics.IsNull(token)){
				if(mCallback != null)
					mCallback.PushNetFail(12  , "");
				return;
			}
			GooglePushToken = token;
			String DeviceUniqueId = Brasaria_Account_GetDeviceUniqueId.ReadDeviceUniqueId();
			if(Brasaria_Statics.IsNull(DeviceUniqueId)){
				new Brasaria_Account_GetDeviceUniqueId(mContext).GetDeviceUniqueId(
						new Brasaria_Account_GetDeviceUniqueId.Account_GetDeviceUniqueId_Callback() {
							@Override
							public void GetDeviceUniqueIdFail() {
								//如果获取不到DeviceUniqueId，20秒后重新获取
								if (runnable == null) {
									runnable = new Runnable() {
										@Override
										public void run() {
											Message message = new Message();  
									        message.what = 1;  
									        mHandler.sendMessage(message);  
										}
									};
								}
								// Each failure schedules one more attempt in 20000 ms, and that
								// attempt reruns the whole upToken check.
								mHandler.postDelayed(runnable, 20000);
							}
							@Override
							public void GetDeviceUniqueId(String DeviceUniqueId) {
								UpNetGooglePushToken(GooglePushToken);
							}
						}
					);
			}else{
				UpNetGooglePushToken(GooglePushToken);
			}
		}
	}
	
	/**
	 * mContext is already set here because the superclass constructor runs before this class's
	 * field initializers. The main looper makes the retry run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(mContext.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				//倒计时结束
				upToken(GooglePushToken);
			} 
		}
	};
	
	/**
	 * 访问接口上传token
	 */
	private void UpNetGooglePushToken(String GooglePushToken){
		if(mHandler!=null &&runnable!=null)
			  mHandler.removeCallbacks(runnable);
		
		// Without local init data there is no pCode, so the upload is reported as code 12.
		// String.valueOf on the first term makes the pCode expression string concatenation, so
		// numeric parts join as text: for example, 3, 10, 2 and 1 give "31021" rather than a sum.
		if(Brasaria_Entry_Model.getInstance().localInitData!=null){
			//pCode = serviceId + channelId + deviceGroupId + localeId
			String pCode = String.valueOf(Brasaria_Entry_Model.getInstance().localInitData.serviceId) + Brasaria_Entry_Model.getInstance().localInitData.channelId + 
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId+ Brasaria_Entry_Model.getInstance().localInitData.localeId;
			
			JSONObject cjson_params = new JSONObject();
			try {
				cjson_params.put("service", "palm.platform.push.pushData");
				cjson_params.put("pCode", pCode);
				cjson_params.put("deviceToken", GooglePushToken);
				cjson_params.put("packageId", mContext.getPackageName());
				cjson_params.put("pushCooperator",  "GOOGLE");
				cjson_params.put("netSourceInfo", getNetSourceInfo());
			} catch (JSONException e) {
				// A failing put is only logged, and the request still goes out with only the keys
				// put before the failure.
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}  
			Logs.i("our_push", TAG_MSG+" upToken cjson_params.toString() = "+cjson_params.toString());
			mTask = new ExecuteTask(); // 每次访问服务器都需要新建ExecuteTask，因ExecuteTask是不能在运行状态下再次运行
			mTask.execute(cjson_params.toString());
		}else{
			if(mCallback != null)
				mCallback.PushNetFail(12  , "");
		}
	}
	
	
	@Override
	protected boolean Response(String data) {
		boolean stateResponse = true;
		Logs.i("our_push", TAG_MSG+" Response data = "+data);
		boolean ResqSolve = super.Response(data);
		if(ResqSolve){
			 try {
				 JSONObject reqjson = new JSONObject(data);
				 
				 message  = reqjson.getString("errorDesc");
				 String reqStatus = reqjson.getString("status");
				 String errorCode = reqjson.getString("errorCode");
				 // Any status other than "1" becomes the failure code, with the description and
				 // error code as the message. For example, status "0", errorDesc "bad" and
				 // errorCode "E5" give PushNetFail(0, "bad[E5]") and a false result.
				 if ("1".equals(reqStatus)) {
					 if(mCallback != null)
						 mCallback.PushNetSuccess("", null);
				 }else{
					 if(mCallback != null)
						 mCallback.PushNetFail(Integer.parseInt(reqStatus) , message+"["+errorCode+"]");
					 stateResponse = false;
				 }
			} catch (JSONException e) {
				e.printStackTrace();
				Logs.i("our_push", TAG_MSG+" Response e = "+e.toString());
				// Unparseable or incomplete JSON is reported as code -3, yet the method still
				// returns true.
				if(mCallback != null)
			    	mCallback.PushNetFail(-3  , "");
			}
		}
		return stateResponse;
	}
}
