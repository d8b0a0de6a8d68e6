package brasaria.android.channels.FB;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import brasaria.android.pay.Brasaria_Statics;

/**
 * Shares to Facebook through the Facebook app: ["share", title, content, url(, imgPath)] as a
 * text with its link, ["PhotoShare", imgPath] as the image. Reports
 * Brasaria_Spreads(data[0], "0") when the app answers OK, "2" when the user backs out, "1" when
 * the share cannot be handed to it.
 */
public class Brasaria_FB_ShareActivity extends Activity {

	/**
	 * onActivityResult does not check this code; any result this activity receives counts as the
	 * share's.
	 */
	private static final int REQUEST_SHARE = 7103;

	public static void StartShareActivity(Activity activity, String... data) {
		// data travels as a String[] extra. data[0] selects the mode and is echoed back to the
		// callback.
		activity.startActivity(new Intent(activity, Brasaria_FB_ShareActivity.class).putExtra("data", data));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] data = getIntent().getStringArrayExtra("data");
		// Bound to the Facebook app. Without it installed, startActivityForResult throws
		// ActivityNotFoundException and "1" is reported.
		Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana");
		try {
			if ("PhotoShare".equals(data[0])) {
				// insertImage copies the image into the media store. A null URI from it makes
				// Uri.parse throw, which reports "1".
				String image = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(data[1]), data[1], null);
				share.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
			} else {
				// The text is content, a space, then url, e.g. content "Join me" and url "u" give
				// "Join me u".
				share.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, data[1]).putExtra(Intent.EXTRA_TEXT, data[2] + " " + data[3]);
			}
			startActivityForResult(share, REQUEST_SHARE);
		} catch (Exception e) {
			report("1");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, cancel included, reports "2".
		report(resultCode == RESULT_OK ? "0" : "2");
	}

	private void report(String code) {
		if (Brasaria_Statics.mSpreadsCallBack != null) {
			// With no callback set, nothing is reported, but the activity still finishes.
			Brasaria_Statics.mSpreadsCallBack.Brasaria_Spreads(getIntent().getStringArrayExtra("data")[0], code);
		}
		finish();
	}
}
