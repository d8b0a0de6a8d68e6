/*
 * Receives a share result: the action name first, then result codes such as "0".
 */
package brasaria.android.callback;

public interface Brasaria_SpreadsCallBack {
	void Brasaria_Spreads(String id, String... arg);
}
