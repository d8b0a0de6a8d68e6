/*
 * Asks the user center for a unique device id, sending interface 0052 through the base class's
 * encrypted request path and reporting the id or an error code through the callback.
 */
package brasaria.android.account.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;

public class Brasaria_Account_Net_DeviceUniqueId extends Brasaria_Account_BaseNet{
	
	protected final static String interfaceId="0052";
	
	public Brasaria_Account_Net_DeviceUniqueId(Context context,
			Account_Net_callback callback) {
		super(context, callback);
	}
	
	
	public void GetDeviceUniqueId(){
		try{
		if(IsUrl()){
			// message starts as a parameter-error text and is replaced by the reply's desc once a
			// reply is parsed.
			message=Brasaria_GetResId.GetString(mContext, "brasaria_tip_paramserror");
			JSONObject req = new JSONObject();
			try {
				req.put("interfaceId", interfaceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			net_execute(req.toString());
		}
		}catch(Exception e){
			
		}catch (StackOverflowError e) {
		}

	}
	
	
	@Override
	protected boolean Response(String data) {
		Brasaria_Loading.stop_Loading();
		// The base check runs first; false means it has already reported a failure or shown the
		// 1200 tip.
		boolean DataHandle=super.Response(data);
		if(DataHandle){
			JSONObject res;
			try {
				res = new JSONObject(data);
				message = res.getString("desc");
				String status=res.getString("status");
				String reset= res.getString("reset");

				// Success needs status 0 with reset 1000, and the id goes out as the JTag argument
				// along with the whole reply; any other pair fails with reset as the code.
				if("0".equals(status)&&"1000".equals(reset)){
					String deviceUniqueId=res.getString("deviceUniqueId");
					if(mCallback!=null){	

						mCallback.AccountNetSuccess(deviceUniqueId, res);
					}
				}else{
					
					if(mCallback!=null){
						mCallback.AccountNetFail(Integer.parseInt(reset), message);
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback
							.AccountNetFail(
									-3,
									"");

				}
			}
		}
	
		// Returns true in every case, failures included.
		return true;	
	}


}
