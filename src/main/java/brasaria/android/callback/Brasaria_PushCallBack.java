package brasaria.android.callback;

/**
 * The game's answer to Brasaria_Entry.Brasaria_GetPushToken.
 */
public interface Brasaria_PushCallBack {
	/**
	 * Called with the push channel's token.
	 */
	void Brasaria_PushTokenSuccess(String token);

	/** code: -1 no push channel, 12 the push channel has no token. */
	void Brasaria_PushTokenFail(int code);
}
