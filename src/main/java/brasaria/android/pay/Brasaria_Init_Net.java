/*
 * Fetches init data from a list of server URLs on a background thread and reports success or
 * failure to an Init_Net_callback, tagged with a flag the caller chose. start uses bStart to
 * refuse overlapping requests and builds the request parameters. net_execute then runs GetData off
 * the UI thread and posts the raw response to a Brasaria_Handler created on the UI thread. There
 * Response decrypts and parses the response into Brasaria_Entry_Model, clears bStart and calls the
 * callback.
 */
package brasaria.android.pay;

import android.os.Message;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net {

	private Init_Net_callback mCallback;
	/**
	 * These flag values are only passed back through the callbacks; nothing in this class branches
	 * on them.
	 */
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	public static int INIT_NET_SwittchLogin = 4;
	private int mFlag = INIT_NET_INIT;
	public boolean bStart = false;

	/**
	 * The handler is built inside runOnUiThread, so its messages, and through them Response and
	 * both callbacks, run on the main thread.
	 */
	public Brasaria_Init_Net(Init_Net_callback onInit_Net_callback) {
		mCallback = onInit_Net_callback;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mBrasaria_Handler = new Brasaria_Handler();
			}
		});

	}

	public void start(int flag) {
		// While a request is in flight, later start calls return silently. A null initUrl list
		// fails at once with the caller's flag and leaves bStart false.
		if (!bStart) {
			Logs.i("info", " onPostExecute initUrl =  "
					+ Brasaria_Entry_Model.getInstance().localInitData.initUrl);
			if (Brasaria_Entry_Model.getInstance().localInitData.initUrl == null) {
				mCallback.InitFail(flag);
			} else {
				bStart = true;
				String params = Brasaria_Entry_Model.getInstance()
						.getRequestParams(0, null);
				// mFlag is read only when the response arrives, so a setflag call during the
				// request changes the flag that is reported.
				mFlag = flag;
				net_execute(params);
			}
		}
	}

	private Brasaria_Handler mBrasaria_Handler;

	private void net_execute(final String... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = GetData(params[0], "");
				// Delivery relies on the UI-thread runnable having already created the handler;
				// the callback is attached just before sending, so the message ends in Response.
				if (mBrasaria_Handler != null) {
					Message msg = new Message();
					msg.obj = result;
					mBrasaria_Handler
							.setHandlerCallback(new Brasaria_Handler.Brasaria_HandlerCallBack() {
								@Override
								public void handlerCallBack(String s) {
									Response(s);
								}
							});
					mBrasaria_Handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public void setflag(int flag) {
		mFlag = flag;
	}

	public boolean getStart_Stype() {
		return bStart;
	}

	private String GetData(String req, String Url) {
		String response = null;
//以列表第一为初始化地址 再取第二，第三
		for (int i = 0, n = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length; i < n; i++) {
			response = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity)
					.Get_HttpString(
							Brasaria_Entry_Model.getInstance().localInitData.initUrl[i],
							req, false, true, Brasaria_Statics.getHeader(), 0);
			if (response != null) {
				break;
			} else {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	private void Response(String response) {
		bStart = false;
		// A null or empty response fails; otherwise the text is DES-decrypted with
		// Brasaria_Statics.SecretKey, and the result of parseNetInitData chooses success or
		// failure.
		if (response != null && response.length() > 0) {
			if (Brasaria_Entry_Model.getInstance().parseNetInitData(
					DK_CreateSecret.DecryptByDESFromStringKey(response,
							Brasaria_Statics.SecretKey))) {
				mCallback.InitSuccess(mFlag);
			} else {
				mCallback.InitFail(mFlag);
			}
		} else {
			mCallback.InitFail(mFlag);
		}
	}

	public interface Init_Net_callback {
		public void InitSuccess(int flag);

		public void InitFail(int flag);
	}
}
