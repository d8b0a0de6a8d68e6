package brasaria.android.logo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import brasaria.android.pay.Brasaria_GetResId;

/**
 * The logo splash: shows the logo for two seconds, then finishes.
 */
public class Brasaria_LogoScreen_Activity extends Activity {

	/**
	 * Holds the splash that is showing so closeLogoActivity can reach it; cleared again in
	 * onDestroy.
	 */
	private static Brasaria_LogoScreen_Activity mLogoActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(this, "brasaria_logo_screen", "layout"));
		mLogoActivity = this;
		// Fires after 2000 ms. Finishing an activity that has already finished does nothing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it is still this, so a newer splash keeps its own reference.
		if (mLogoActivity == this) {
			mLogoActivity = null;
		}
	}

	/** Finishes the splash if it is showing. */
	public static void closeLogoActivity() {
		if (mLogoActivity != null) {
			mLogoActivity.finish();
		}
	}
}
