package com.brasaria.test_v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import brasaria.android.info.NetInitData;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BackendServer;

/**
 * Starts the demo app as its host would (README: "Start the demo"): the backend stand-in, then
 * MainActivity under Robolectric. Prints what the screen shows and what the SDK reported.
 * Not one of the tests (surefire runs it only when named with -Dtest=DemoStart).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {

	@Test
	public void run() throws Exception {
		BackendServer server = new BackendServer().start();
		try {
			MainActivity act = MainActivityTest.start();
			NetInitData init = Brasaria_Entry_Model.getInstance().netInitData;
			MainActivityTest.idleUntil(() -> init.getUser_url() != null || ShadowToast.getTextOfLatestToast() != null);
			System.out.println("== SDK reported");
			System.out.println("init: " + (act.findViewById(com.facebook.R.color.abc_color_highlight_material) != null
					? "Brasaria_InitSuccess" : "no success"));
			System.out.println("network init: user url " + init.getUser_url() + ", billing url " + init.getBilling_Url()
					+ ", statistics url " + init.getStatistics_url());
			System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("== Screen");
			print(act.getWindow().getDecorView(), "");
		} finally {
			server.stop();
		}
	}

	private static void print(View v, String indent) {
		if (v instanceof TextView)
			System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
		}
	}
}
