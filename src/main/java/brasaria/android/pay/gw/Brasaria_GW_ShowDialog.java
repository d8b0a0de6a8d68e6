/*
 * Shows a payment web page full-screen inside a dialog and turns the page's URL changes into
 * payment outcomes. onPageFinished stores each finished URL in mUrl. A URL carrying "#&data="
 * posts message 1001, so Pay decrypts the data suffix, chooses a channel class by a substring of
 * driverid, and invokes that class's Pay(JSONObject, dialog) by reflection. A URL with
 * "event=close", or a Back key release, closes the dialog, and SendResult maps page markers in the
 * URL to result codes on Brasaria_Statics.mChargingResult. Load errors go through message 1002,
 * which closes the dialog and reports code 300.
 */
package brasaria.android.pay.gw;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_GW_ShowDialog extends Dialog {

	/**
	 * Pay matches these IDs by substring containment against the decrypted driverid, in the fixed
	 * order of its if-chain, so the first constant found wins; DRIVERID_BlueMobile is only a
	 * six-character prefix.
	 */
	public static final String DRIVERID_ALIPAY_SDK = "2103910000140134";
	public static final String DRIVERID_SMS = "2104310001110000";
	public static final String DRIVERID_WXPAY = "2105440000140000";
	public static final String DRIVERID_TWDGD = "2108680000140000";
	public static final String DRIVERID_UPAY = "2108820000140000";
	public static final String DRIVERID_HaloPay = "2109240000140000";
	public static final String DRIVERID_Google = "2103390000140123";
	public static final String DRIVERID_BlueMobile = "210922";

	private boolean SslError = false;

	private static final String Tag = "gw_dialog";

	private WebView mWebView;

	private String mUrl;

	private Context mContext;

	/**
	 * Set by the first Pay call and never cleared in this class, so later 1001 messages to the
	 * same dialog return early.
	 */
	private boolean IsCharging;

	/**
	 * Set only after the channel's Pay returns without throwing; once true, dispatchKeyEvent
	 * consumes every key, so Back no longer closes the dialog.
	 */
	private boolean IsThirdPay;

	/**
	 * The handler binds to the looper of the thread that constructs the dialog. Message 1001
	 * starts Pay. Message 1002 closes the dialog, shows msg.obj as a toast and reports failure
	 * code 300 with the current order and prop IDs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				Pay();
				break;
			case 1002:
				closeDialog();
				Brasaria_Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT);
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
						300,
						Brasaria_Entry_Model.getInstance().mChargeInfo
								.getOrderId(), Brasaria_Entry_Model
								.getInstance().mChargeInfo.getPropId());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * mUrl starts empty, so a Back press before any page finishes falls through every check in
	 * SendResult and reports order success 104.
	 */
	protected Brasaria_GW_ShowDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		this.mContext = context;
		this.mUrl = "";
		IsCharging = false;
		IsThirdPay = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i(Tag, "Brasaria_GW_ShowDialog is oncreate!!!");
	}

	/**
	 * Returning true consumes the event, so only keys that reach the final super call get default
	 * dialog handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		Logs.i(Tag,
				"dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		if (IsThirdPay) {
			Logs.i("info", "in third sdk ui, return");
			return result;
		}
		// Releasing Back closes the dialog and reports from the last finished URL; releases of
		// Search and Menu are swallowed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.closeDialog();
				SendResult(mUrl);
				return result;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return result;
			}
		}

		// Presses and repeats of Back, Search and Menu are consumed as well, so super never sees
		// any part of those keys; every other key goes to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE)) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event
					.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
				return result;
			}
		}
		result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * The soft keyboard starts hidden and the window resizes when it opens; the WebView content is
	 * built and loading before show is called.
	 */
	public void showDialog(String url) {
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InitWebView(url);
		this.setCanceledOnTouchOutside(false);
		show();
		Logs.i(Tag, "Brasaria_GW_ShowDialog is show!!!");
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void InitWebView(String url) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView = new WebView(mContext);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(mWebView);
		setContentView(layout);
		// Applies the stored user locale to the activity when needUpdateLocale reports that the
		// two differ.
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocal))
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// The payment page gets JavaScript, DOM storage and script-opened windows; LOAD_NO_CACHE
		// makes every load go to the network.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		mWebView.getSettings().setDomStorageEnabled(true);

		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i(Tag, "errorCode == " + errorCode
						+ ", description == " + description
						+ ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();

				// The error description becomes the toast text when mHandler handles message 1002.
				Message msg = new Message();
				msg.what = 1002;
				msg.obj = description;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onReceivedSslError(final WebView view,
					final SslErrorHandler handler, SslError error) {
				Logs.i(Tag, "onReceivedSslError");
				Brasaria_Loading.stop_Loading();
				// The default implementation cancels the load; the dialog then closes without
				// sending any payment result on this path.
				super.onReceivedSslError(view, handler, error);
				closeDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i(Tag, "shouldOverrideUrlLoading url == " + url);
				// Every navigation stays inside this WebView; returning true tells WebView the app
				// has handled it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i(Tag, "onPageStarted url == " + url);
				// A non-cancelable spinner with the loading string appears on each page start;
				// onPageFinished or onReceivedError stops it.
				Brasaria_Loading
						.show_Loading(
								mContext,
								mContext.getString(Brasaria_GetResId.GetId(mContext,
										"brasaria_tip_loading", "string")),
								false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logs.i(Tag, "onPageFinished url == " + url);
				// Pay parses mUrl and the Back key reports it, so it always holds the last
				// finished page.
				mUrl = url;
				Brasaria_Loading.stop_Loading();
				// "#&data=" is tested before "event=close", so a URL containing both starts
				// payment. Example: a page ending in "#&data=ABC" shows the paying spinner and
				// posts 1001, and Pay later reads "ABC".
				if (url.contains("#&data=")) {
					Brasaria_Loading.show_Loading(mContext, mContext
							.getString(Brasaria_GetResId.GetId(mContext,
									"brasaria_tip_paying", "string")), false);
					Message msg = new Message();
					msg.what = 1001;
					mHandler.sendMessage(msg);
				} else if (url.contains("event=close")) {
					closeDialog();
					SendResult(url);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i(Tag, "onLoadResource url == " + url);
				super.onLoadResource(view, url);
			}
		};
		mWebView.setWebViewClient(wvc);

		// The chrome client only logs JavaScript dialogs and then falls back to the default
		// behaviour.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Logs.i(Tag, "onJsAlert url == " + url);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Logs.i(Tag, "onJsConfirm url == " + url);
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Logs.i(Tag, "onJsPrompt url == " + url);
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

		};
		mWebView.setWebChromeClient(wvcc);
		Logs.i(Tag, "gw webview url == " + url);
		// Only this first load sends the shared headers; shouldOverrideUrlLoading reloads later
		// navigations without them.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}

	public void closeDialog() {
		this.dismiss();
	};

	@Override
	protected void onStop() {
		System.gc();
		super.onStop();
		// The WebView reference is dropped when the dialog stops; mUrl and both flags keep their
		// values.
		mWebView = null;
		Logs.i(Tag, "Brasaria_GW_ShowDialog is onStop!!!");
	}

	private void Pay() {
		if (IsCharging) {
			Logs.i(Tag, "Charging.......return.......");
			return;
		} else {
			Logs.i(Tag, "Charging.......");
			IsCharging = true;
		}
		boolean iserror = false;
		int errorcode = 0;
		String errormsg = Brasaria_GetResId.GetString(mContext,
				"brasaria_tip_gw_chargfail");
		// Takes everything after the first "#&data=" in mUrl. Example: for "p#&data= K9 " the
		// substring is " K9 ", trim gives "K9", and the native layer then DES-decrypts it.
		String data = mUrl.substring(mUrl.indexOf("#&data=") + "#&data="
				.length());
		data = data.trim();

		String data_ = Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).brasaria_jni
				.DecryptByDESFromKey(data);

		Logs.i(Tag, "Brasaria_GW_ShowDialog, data_ = " + data_);
		try {
			// The decrypted text must be JSON with an object "data" and a string "driverid"; if
			// either is missing, getJSONObject or getString throws JSONException and the code
			// reports 106.
			JSONObject j1 = new JSONObject(data_);
			JSONObject _data_ = j1.getJSONObject("data");
			String did = j1.getString("driverid");
			if (_data_ != null && did != null) {
				// 如果有data 执行跳转
				String c_name = "";
				if (did.contains(DRIVERID_ALIPAY_SDK)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_AlipaySDK";
				} else if (did.contains(DRIVERID_SMS)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_Sms";
				} else if (did.contains(DRIVERID_WXPAY)) {
					c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";
				} else if (did.contains(DRIVERID_TWDGD)) {
					c_name = "brasaria.android.channels.dgd.Brasaria_DGD_Charging";
				} else if (did.contains(DRIVERID_UPAY)) {
					c_name = "brasaria.android.channels.ThPay.Brasaria_ThPay_Charging";
				} else if (did.contains(DRIVERID_HaloPay)) {
					c_name = "brasaria.android.channels.XmHaloPay.Brasaria_XmHaloPay_Charging";
				} else if (did.contains(DRIVERID_Google)) {
					c_name = "brasaria.android.channels.Google.Brasaria_Google_Charging";
				} else if (did.contains(DRIVERID_BlueMobile)) {
					//从driverid中取出支付类型传给sdk
					String payType = did.substring(6, 10);
					_data_.put("payType", payType);
					c_name = "brasaria.android.channels.BlueMobile.Brasaria_BlueMobile_Charging";
				}

				// The channel class needs a public no-argument constructor and a Pay(JSONObject,
				// Brasaria_GW_ShowDialog) declared on the class itself, because getDeclaredMethod
				// does not search superclasses.
				Class<?> pay_c = Class.forName(c_name);
				Method pay_m = pay_c.getDeclaredMethod("Pay", JSONObject.class,
						Brasaria_GW_ShowDialog.class);
				pay_m.invoke(pay_c.newInstance(), _data_, this);
				// If invoke throws, this line is skipped and IsThirdPay stays false, so the Back
				// key still works.
				IsThirdPay = true;
			} else {
				iserror = true;
				errorcode = 106;
				errormsg = Brasaria_GetResId.GetString(mContext,
						"brasaria_tip_prasecharginfoerror");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 106;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_prasecharginfoerror");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 107;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_gw_chargtype_disable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = 107;
			errormsg = Brasaria_GetResId.GetString(mContext,
					"brasaria_tip_gw_chargtype_disable");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		} catch (InstantiationException e) {
			e.printStackTrace();
			Logs.e(Tag, "Brasaria_GW_ShowDialog, Pay :: e == " + e);
			iserror = true;
			errorcode = -4;
		}

		// On any error the dialog closes, the chosen message shows as a toast, and
		// Brasaria_Statics.PaymentFail receives the code.
		if (iserror) {
			closeDialog();
			Brasaria_Toast.makeText(mContext, errormsg, Toast.LENGTH_SHORT);
			Brasaria_Statics.PaymentFail(errorcode);
		}
	}

	/**
	 * Checks run in order and the first marker found wins: index gives fail 103, success gives
	 * 101, ordersuccess gives 104, fail gives 102. "page=ordersuccess" does not contain
	 * "page=success", so those two stay distinct. Any other URL, including the empty one, reports
	 * order success 104.
	 */
	private void SendResult(String url) {
		if (url.contains("page=index")) {
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					103,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		} else if (url.contains("page=success")) {
			Brasaria_Statics.mChargingResult
					.Brasaria_PaymentSuccess(
							101,
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getOrderId(), Brasaria_Entry_Model
									.getInstance().mChargeInfo.getPropId());
		} else if (url.contains("page=ordersuccess")) {
			Brasaria_Statics.mChargingResult
					.Brasaria_OrderSuccess(
							104,
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getOrderId(), Brasaria_Entry_Model
									.getInstance().mChargeInfo.getPropId());
		} else if (url.contains("page=fail")) {
			Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
					102,
					Brasaria_Entry_Model.getInstance().mChargeInfo.getOrderId(),
					Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
		} else {
			Brasaria_Statics.mChargingResult
					.Brasaria_OrderSuccess(
							104,
							Brasaria_Entry_Model.getInstance().mChargeInfo
									.getOrderId(), Brasaria_Entry_Model
									.getInstance().mChargeInfo.getPropId());
		}
	}

}
