/*
 * Hosts the customer-service web view: onCreate publishes itself statically, builds the web view
 * into the Brasaria_OpService_Entry singleton and shows the URL held by Brasaria_OpService_Net;
 * activity results go to the image-upload singleton and then to the web view.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Loading;
import brasaria.tools.android.logs.Logs;

public class Brasaria_OpService_Activity extends Activity {
	/**
	 * Null until the first onCreate; Brasaria_OpService_Entry calls runOnUiThread on it, so those
	 * calls need an activity that has been created.
	 */
	public static Brasaria_OpService_Activity mOpService_Activity;

	public static Brasaria_OpService_Activity getOpServiceActivity() {
		return mOpService_Activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the web view and the Net instance are built, because both receive it.
		mOpService_Activity = this;
		try {
			Brasaria_OpService_Entry.getInstance().mWebView = new Brasaria_OpService_Webview(
					mOpService_Activity,
					Brasaria_GetResId.GetId(mOpService_Activity, "brasaria_service_webview_style",
							"style"));
			Brasaria_OpService_Net.getInstance(mOpService_Activity).setServiceHttpUrl("001012");
			if (Brasaria_OpService_Entry.getInstance().mWebView != null) {
				Brasaria_OpService_Entry.getInstance().mWebView
						.show_webview(Brasaria_OpService_Net.getInstance(mOpService_Activity)
								.getServiceHttpUrl());
			} else {
				// A missing web view and any exception end the same way: the loading indicator is
				// stopped and the activity closes.
				Brasaria_Loading.stop_Loading();
				mOpService_Activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Brasaria_Loading.stop_Loading();
			mOpService_Activity.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "resultCode = " + resultCode + " requestCode= " + requestCode);
		Brasaria_OpService_Update_Image.getInstance().serviceActivityResult(requestCode, resultCode,
				data);
		if (Brasaria_OpService_Entry.getInstance().mWebView != null) {
			Brasaria_OpService_Entry.getInstance().mWebView.serviceActivityResult(requestCode,
					resultCode, data);
		}
	}
}
