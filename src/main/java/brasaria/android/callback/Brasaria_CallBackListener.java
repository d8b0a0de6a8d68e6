/*
 * The game's main listener. It receives the results of init, login, logout and account switching,
 * plus the exit request; the success cases carry a token and user JSON.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {
	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String token, String userJson);

	void Brasaria_LoginFail(int code);

	void Brasaria_ExitGame();

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String token, String userJson);
}
