/*
 * Singleton that starts the system content picker for images and turns the chosen file into a
 * Base64 string. selectImage stores the callback and starts the picker from
 * Brasaria_OpService_Activity.mOpService_Activity. That activity must pass its onActivityResult
 * calls to serviceActivityResult, which reads the file, calls the callback and then drops it.
 */
package brasaria.android.opservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import brasaria.tools.android.logs.Logs;

/**
 * Picks a picture for the question dialogs. The picker is started from the service activity,
 * which forwards its results to serviceActivityResult.
 */
public class Brasaria_OpService_Update_Image {
	private static final int IMAGE_RESULT_CODE = 99996;
	private static Brasaria_OpService_Update_Image mUpdate_Image;
	/**
	 * Holds one pending pick; a new selectImage call replaces it.
	 */
	private Image_callback mCallback;

	public interface Image_callback {
		/** image: the picture as Base64 (no line breaks). */
		void onImage(String image);
	}

	public static Brasaria_OpService_Update_Image getInstance() {
		if (mUpdate_Image == null) {
			mUpdate_Image = new Brasaria_OpService_Update_Image();
		}
		return mUpdate_Image;
	}

	public void selectImage(Image_callback callback) {
		mCallback = callback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		Brasaria_OpService_Activity.mOpService_Activity
				.startActivityForResult(Intent.createChooser(i, "File Chooser"), IMAGE_RESULT_CODE);
	}

	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests, a cancelled pick, or a result without a URI are ignored, and
		// the stored callback stays in place.
		if (requestCode != IMAGE_RESULT_CODE || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		try {
			InputStream in = Brasaria_OpService_Activity.mOpService_Activity.getContentResolver()
					.openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8192-byte chunks, so a file of any size is copied. For example, a
			// 20,000-byte image takes reads of 8192, 8192 and 3616 bytes.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			mCallback.onImage(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			Logs.e("info", "serviceActivityResult Exception=" + e);
		}
		// Cleared after both a delivered picture and a read error, so a later result cannot reach
		// an old form.
		mCallback = null;
	}
}
