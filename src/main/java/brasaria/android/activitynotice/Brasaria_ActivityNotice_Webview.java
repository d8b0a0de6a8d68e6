package brasaria.android.activitynotice;

import android.app.Activity;
import android.content.Context;

import brasaria.android.view.Brasaria_Specifying_WebView;

/**
 * The notice page: the SDK web view without its tab bar, loading the notice URL as given. It
 * stops the loading spinner when the page finishes (a failed load shows the error page, which
 * finishes too) and closes on "event=close".
 */
public class Brasaria_ActivityNotice_Webview extends Brasaria_Specifying_WebView {

	public Brasaria_ActivityNotice_Webview(Context context, int themeResId) {
		// context must be an Activity, or the cast throws ClassCastException.
		super((Activity) context, themeResId, false);
	}

	@Override
	public void show_webview(String url) {
		show_webUrl(url);
	}
}
