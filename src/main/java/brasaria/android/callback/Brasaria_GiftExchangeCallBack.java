/*
 * Gift exchange outcome: package id with extra parameters, or a failure code.
 */
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack {
	void Brasaria_Success(String packageId, String extendParams);

	void Brasaria_Fail(int code);
}
