package brasaria.android.pay;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so that the SDK code needs no R class.
 */
public class Brasaria_GetResId {

	// Returns 0 if no resource of that name and type exists in this package.
	public static int GetId(Context context, String idName, String typeStr) {
		// The lookup uses the context's package, so the SDK's resources must be merged into the
		// app's package.
		return context.getResources().getIdentifier(idName, typeStr, context.getPackageName());
	}

	// Returns "" for a missing string, since callers concatenate the result.
	public static String GetString(Context context, String idName) {
		int id = GetId(context, idName, "string");
		return id == 0 ? "" : context.getResources().getString(id);
	}
}
