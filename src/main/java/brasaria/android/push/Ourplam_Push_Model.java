package brasaria.android.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the push ids this app has been handed (in its preferences, so across restarts), so
 * that a message delivered twice is shown once. Brasaria_Push_Notification reaches it by
 * reflection.
 */
public class Ourplam_Push_Model {

	private SharedPreferences mPushIds;

	public static Ourplam_Push_Model getInstance(Context context) {
		// Each call makes a new object, but they all share one preferences file, so every instance
		// sees the same seen ids.
		Ourplam_Push_Model model = new Ourplam_Push_Model();
		model.mPushIds = context.getSharedPreferences("brasaria_push_ids", Context.MODE_PRIVATE);
		return model;
	}

	/**
	 * True if the id was seen before; a new id is remembered.
	 */
	public boolean CheckPushId(String pushId) {
		if (mPushIds.contains(pushId))
			return true;
		// The id is the key itself. commit writes before it returns, and ids are never removed, so
		// the file grows with each new id.
		mPushIds.edit().putBoolean(pushId, true).commit();
		return false;
	}
}
