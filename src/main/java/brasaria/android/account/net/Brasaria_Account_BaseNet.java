/*
 * Base for user-center network requests: builds the endpoint URL, sends an encrypted request on a
 * background thread and brings the decrypted reply back to the main thread. A subclass calls
 * IsUrl, then net_execute with its JSON request; GetData encrypts it with DES, sends it and
 * decrypts the answer, and the Brasaria_Handler created on the UI thread delivers that answer to
 * Response. Response handles the failures common to all requests and returns true only when the
 * reply can be used, so an overriding subclass calls it first. Results reach the caller through
 * Account_Net_callback.
 */
package brasaria.android.account.net;

import android.content.Context;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Handler;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Account_Closure_Tip;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Account_BaseNet {
	protected Context mContext;
	private Brasaria_Handler mBrasaria_Handler;
	protected String Url;
	protected String message;
	protected Account_Net_callback mCallback;
	/**
	 * Kept from the last reply that carried them; a reply without isConfigured or uid leaves the
	 * earlier value in place.
	 */
	private String isConfigured;
	private String userId;

	
	public Brasaria_Account_BaseNet(Context context,Account_Net_callback callback){
		mCallback = callback;
		mContext = context;
		// If init data is not loaded yet, Url stays null and IsUrl tries to build it later.
		if (Brasaria_Entry_Model
				.getInstance().netInitData != null) {
			Url = Brasaria_Entry_Model
					.getInstance().netInitData.getUser_url()
					+ "/uMember/userLoginMgr.do";
		}

		// The handler is created on the UI thread so that its messages are handled there; until
		// that runs, mBrasaria_Handler is null.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});
	}

	/**
	 * Even when the retry builds Url, this call still reports code -2 and returns false; only a
	 * later call sees the new Url.
	 */
	protected boolean IsUrl() {
		if (Url != null && Url != "") {
			return true;
		} else {
			if (Brasaria_Entry_Model
					.getInstance().netInitData != null) {
				Url = Brasaria_Entry_Model
						.getInstance().netInitData
						.getUser_url()
						+ "/uMember/userLoginMgr.do";
			}
			if(mCallback!=null){
				String failMsg="";
				try {
					failMsg=mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_net_usercenterurl_error", "string"));
				} catch (Exception e) {
				}
				
				mCallback.AccountNetFail(-2, failMsg);
			}
			return false;
		}
	}

	protected void net_execute(final String... params) {

		new Thread(new Runnable() {
			public void run() {
				// GetData blocks on the network here, off the UI thread; if the handler is still
				// null, the result is dropped and no callback runs.
				String result = GetData(params[0]);// 此时异步的
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String data) {
									Response(data);
								}
							});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	protected boolean Response(String data) {

		Brasaria_Loading.stop_Loading();
		if (data != null && data.length() > 0) {
			JSONObject res;
			try {
				res = new JSONObject(data);
				// desc, status and reset are required; if any is missing, getString throws and the
				// catch reports -3.
				final String message = res.getString("desc");
				String status = res.getString("status");
				final String reset = res.getString("reset");
				if (res.has("isConfigured")) {
					isConfigured = res.getString("isConfigured");
				}
				if (res.has("uid")) {
					userId = res.getString("uid");
					if (!Brasaria_Statics.IsNull(userId)) {
						Brasaria_Entry_Model
								.getInstance().userInfo.setUserID(userId);
					}
				}
				// Status 1 with reset 1200 shows a tip instead of a callback: with no configured
				// flag or no uid the tip's confirm exits the game, otherwise the closure tip
				// offers customer service; false tells subclasses to stop.
				if ("1".equals(status) && "1200".equals(reset)) {
					Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (Brasaria_Statics.IsNull(isConfigured) || !isConfigured.equals("1") || Brasaria_Statics.IsNull(userId)) {
								new Brasaria_Tip(mContext, false,
										Brasaria_GetResId.GetString(mContext,
												"brasaria_tip_exitgame"), "",
										message,
										new Brasaria_Tip.OnTipClickListener() {
											@Override
											public void onClickConfirm() {
												Brasaria_Statics.exitGame();

											}

											@Override
											public void onClickCancel() {

											}
										}).show();
								return;
							}else{
								String backMsg = Brasaria_GetResId.GetString(mContext,
										"brasaria_account_closure_customer_service_msg");
								
								new Brasaria_Account_Closure_Tip(mContext,
										true,
										"",
										backMsg,
										message,
										new Brasaria_Account_Closure_Tip.OnTipClickListener(){
									@Override
									public void onClickConfirm() {
										
									}

									@Override
									public void onClickCancel() {
										Brasaria_Loading.stop_Loading();
										Brasaria_OpService_Entry.getInstance()
												.EnterServiceQuestion();
									}
								}).show();
								return;
							}
						}
					});

					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();

				if (mCallback != null) {
					mCallback.AccountNetFail(
							-3, Brasaria_GetResId
									.GetString(mContext,
											"brasaria_http_error_nodata"));

				}
				return false;

			}

		} else {

			if (mCallback != null) {
				mCallback.AccountNetFail(-3,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_http_error_nodata"));
			}
			return false;
		}

		return true;
	}

	protected String GetData(String req) {
		String res = null;
		try {
			Logs.i("info", " GetDataGetDataGetData  new  ");
			Brasaria_Go_Http go_http = new Brasaria_Go_Http(mContext);
			// Any exception in encryption, transport or decryption leaves res null, which Response
			// reports as -3.
			String key = DK_CreateSecret.EncryptByDESFromStringKey(req,
					Brasaria_Statics.SecretKey);
			Logs.i("info", "GetData DecryptByDESFromStringKey  req length = " + req.length());
			String res_tem = go_http.Get_HttpString(Url, "jsonStr=" + key
					+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
					Brasaria_Statics.getHeader(), 0);
			if (res_tem != null) {
				res = DK_CreateSecret.DecryptByDESFromStringKey(res_tem,
						Brasaria_Statics.SecretKey);
			}
			Logs.i("info", "GetData DecryptByDESFromStringKey  res length = " + (res == null ? 0 : res.length()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	
	public interface Account_Net_callback {
        public void AccountNetSuccess(String JTag,JSONObject result);

        public void AccountNetFail(int code, String error);

}

}
