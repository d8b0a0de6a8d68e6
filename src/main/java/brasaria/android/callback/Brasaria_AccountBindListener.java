/*
 * Game-side listener for account binding: token and user JSON, cancel, or a failure code.
 */
package brasaria.android.callback;

public interface Brasaria_AccountBindListener {
	void Brasaria_AccountBindSuccess(String token, String userJson);

	void Brasaria_AccountBindCancel();

	void Brasaria_AccountBindFail(int code);
}
