/*
 * Lazily created singleton whose one task is to open Brasaria_GW_ShowDialog with a payment URL on
 * the given activity's UI thread.
 */
package brasaria.android.pay.gw;

import android.app.Activity;

import brasaria.tools.android.logs.Logs;

/**
 * 网页充值: opens the web payment page of an order in Brasaria_GW_ShowDialog.
 */
public class Brasaria_GW_Pay {

	private static Brasaria_GW_Pay mGW_Pay = null;

	private Brasaria_GW_Pay() {
	}

	public static Brasaria_GW_Pay getInstance() {
		if (mGW_Pay == null) {
			mGW_Pay = new Brasaria_GW_Pay();
		}
		return mGW_Pay;
	}

	public void startPay(final Activity act, final String url) {
		Logs.i("info", "Brasaria_GW_Pay startPay url = " + url);
		// Dialogs must be built on the UI thread, so startPay can be called from any thread.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Brasaria_GW_ShowDialog(act).showDialog(url);
			}
		});
	}
}
