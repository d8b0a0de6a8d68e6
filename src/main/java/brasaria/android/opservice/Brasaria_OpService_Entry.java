/*
 * Single shared coordinator for the customer-service flow. EnterServiceQuestion resets state,
 * derives the base URL and either shows a login dialog or starts Brasaria_OpService_Activity,
 * which then fills mWebView. The question dialogs are opened and closed through paired show and
 * hide methods, and reloadWebView and hideWebview drive the web view on that activity's UI thread.
 * GetNewReplyInfo turns a network reply into a 0, 1 or 2 result code.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Entry {
	/**
	 * The submit and reply references act as guards: their show methods open a dialog only while
	 * the reference is null, and the matching hide method resets it.
	 */
	private Brasaria_OpService_Question_Submit mSubmitQuestion = null;
	private Brasaria_OpService_Question_Reply mReplyQuestion = null;
	/**
	 * Not a guard: AddQuestion replaces it on every call.
	 */
	private Brasaria_OpService_Question_Reply_Add mAddQuestion = null;
	/**
	 * Written by Brasaria_OpService_Activity.onCreate and cleared by EnterServiceQuestion.
	 */
	public Brasaria_OpService_Webview mWebView;
	private static Brasaria_OpService_Entry mBrasaria_Service_Entry;
	/**
	 * Static and read only when the reply arrives, so a second GetNewReplyInfo call also redirects
	 * the result of an earlier pending request to the newer listener.
	 */
	private static BrasariaOpServiceCallBack mOpServiceCallBack;
	/**
	 * Null until setInitUrl runs, and empty when no source URL exists. A non-empty source with
	 * neither scheme leaves the previous value in place.
	 */
	private String initUrl;

	public interface BrasariaOpServiceCallBack {
		void Brasaria_OpServiceResult(int result);
	}

	private Brasaria_OpService_Entry() {

	}

	public static Brasaria_OpService_Entry getInstance() {
		if (mBrasaria_Service_Entry == null) {
			mBrasaria_Service_Entry = new Brasaria_OpService_Entry();
		}
		return mBrasaria_Service_Entry;
	}

	/**
	 * The add-dialog reference is left as it is; only the submit and reply guards and the web view
	 * are reset.
	 */
	public void EnterServiceQuestion() {
		mSubmitQuestion = null;
		mReplyQuestion = null;
		mWebView = null;
		setInitUrl();
		// 启动H5界面
		if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
			new Brasaria_OpService_Login_Dialog(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
							"brasaria_service_question_style", "style")).show();
		} else {
			// The activity is started from the host activity's UI thread.
			Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Brasaria_Entry_Model.mActivity,
							Brasaria_OpService_Activity.class);
					Brasaria_Entry_Model.mActivity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Result codes: 0 when myStatus is "0", 1 for any other myStatus, and 2 when myStatus is
	 * missing or unreadable or the request fails.
	 */
	public void GetNewReplyInfo(BrasariaOpServiceCallBack opServiceListener) {
		mOpServiceCallBack = opServiceListener;
		setInitUrl();
		// Passes the static activity reference, which is still null if the service activity has
		// not been created yet.
		Brasaria_OpService_Net.getInstance(Brasaria_OpService_Activity.mOpService_Activity)
				.getNewReplyInfo(new Brasaria_OpServiceCallBack() {
					@Override
					public void Brasaria_Success(JSONObject jsonObject) {
						try {
							if (jsonObject.getString("myStatus").equals("0")) {
								mOpServiceCallBack.Brasaria_OpServiceResult(0);
							} else {
								mOpServiceCallBack.Brasaria_OpServiceResult(1);
							}
						} catch (Exception e) {
							mOpServiceCallBack.Brasaria_OpServiceResult(2);
						}
					}

					@Override
					public void Brasaria_Fail(JSONObject jsonObject) {
						mOpServiceCallBack.Brasaria_OpServiceResult(2);
					}
				});
	}

	/**
	 * While a submit dialog is held, further calls do nothing until hideSubmitDialog clears it.
	 */
	public void SubmitQuestion(Context context, String reloadUrl) {
		if (mSubmitQuestion == null) {
			mSubmitQuestion = new Brasaria_OpService_Question_Submit(context,
					Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style"),
					reloadUrl);
			mSubmitQuestion.show();
		}
	}

	public void ReplayQuestion(Context context, String qid, int qStatus, String reloadUrl) {
		if (mReplyQuestion == null) {
			mReplyQuestion = new Brasaria_OpService_Question_Reply(context,
					Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style"), qid,
					qStatus, reloadUrl);
			mReplyQuestion.show();
		}
	}

	public void AddQuestion(Context context, String qid, String reloadUrl) {
		mAddQuestion = new Brasaria_OpService_Question_Reply_Add(context,
				Brasaria_GetResId.GetId(context, "brasaria_service_question_style", "style"), qid,
				reloadUrl);
		mAddQuestion.show();
	}

	/**
	 * The reference is cleared only if the dialog is still showing at this call.
	 */
	public void hideSubmitDialog() {
		if (mSubmitQuestion != null && mSubmitQuestion.isShowing()) {
			mSubmitQuestion.dismiss();
			mSubmitQuestion = null;
		}
	}

	public void hideReplyDialog() {
		if (mReplyQuestion != null && mReplyQuestion.isShowing()) {
			mReplyQuestion.dismiss();
			mReplyQuestion = null;
		}
	}

	public void hideAddDialog() {
		if (mAddQuestion != null && mAddQuestion.isShowing()) {
			mAddQuestion.dismiss();
			mAddQuestion = null;
		}
	}

	/**
	 * Needs a live service activity for runOnUiThread. A null mWebView throws inside the try,
	 * which stops loading and finishes the activity.
	 */
	public void reloadWebView(final String reloadUrl) {
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("info", "reloadWebView enter");
					mWebView.show_webview(reloadUrl);
				} catch (Exception e) {
					e.printStackTrace();
					Logs.e("info", "reloadWebView Exception=" + e);
					Brasaria_Loading.stop_Loading();
					if (Brasaria_OpService_Activity.mOpService_Activity != null) {
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}
			}
		});
	}

	public void hideWebview() {
		Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Logs.i("info", "hideWebview enter");
					mWebView.hide();
				} catch (Exception e) {
					Logs.e("info", "hideWebview Exception=" + e);
					Brasaria_Loading.stop_Loading();
					if (Brasaria_OpService_Activity.mOpService_Activity != null) {
						Brasaria_OpService_Activity.mOpService_Activity.finish();
					}
				}
			}
		});
	}

	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public String getInitUrl() {
		return initUrl;
	}

	@SuppressLint("DefaultLocale")
	private void setInitUrl() {
		String gscUrl = Brasaria_Entry_Model.getInstance().netInitData.getGscFrontUrl();
		Logs.i("info", "service getGscFrontUrl =" + gscUrl);
		// Falls back to the locally stored URL when the network init data has none.
		if (TextUtils.isEmpty(gscUrl)) {
			gscUrl = Brasaria_Entry_Model.getInstance().localInitData.gscUrl;
		}
		if (TextUtils.isEmpty(gscUrl)) {
			initUrl = "";
		} else {
			if (gscUrl.toLowerCase().startsWith("http://")) {
				gscUrl = gscUrl.substring("http://".length());
				int end = gscUrl.indexOf("/");
				// A missing slash (-1) or a slash right after the scheme (0) means the whole
				// remainder is used as the host part.
				if (end <= 0) {
					end = gscUrl.length();
				}
				initUrl = "http://" + gscUrl.substring(0, end) + "/customerservice/sdk/";
			} else if (gscUrl.toLowerCase().startsWith("https://")) {
				gscUrl = gscUrl.substring("https://".length());
				int end = gscUrl.indexOf("/");
				if (end <= 0) {
					end = gscUrl.length();
				}
				initUrl = "https://" + gscUrl.substring(0, end) + "/customerservice/sdk/";
			}
			Logs.i("info", "service initUrl =" + initUrl);
		}
	}
}
