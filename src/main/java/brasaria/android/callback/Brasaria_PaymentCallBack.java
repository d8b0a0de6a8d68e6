/*
 * Payment and order results; each callback gets a code with the ssid and pbid strings.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {
	void Brasaria_PaymentSuccess(int code, String ssid, String pbid);

	void Brasaria_OrderSuccess(int code, String ssid, String pbid);

	void Brasaria_PaymentFail(int code, String ssid, String pbid);
}
