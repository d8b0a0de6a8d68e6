/*
 * Outcome of an op service request; both paths carry JSON.
 */
package brasaria.android.callback;

import org.json.JSONObject;

public interface Brasaria_OpServiceCallBack {
	void Brasaria_Success(JSONObject json);

	void Brasaria_Fail(JSONObject json);
}
