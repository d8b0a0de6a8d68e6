/*
 * Android Handler that passes each message's String payload to one settable callback on the
 * handler's looper thread, and substitutes an empty string when the payload is null.
 */
package brasaria.android.pay;

import android.os.Handler;
import android.os.Message;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Handler extends Handler {

	private Brasaria_HandlerCallBack mBrasaria_HandlerCallBack;

	@Override
	public void handleMessage(Message msg) {
		Logs.i("brasaria_handler", "Brasaria_Handler, object length = "+ (msg.obj == null ? 0 : ((String) msg.obj).length()));
		// Without a callback the message is only logged and then dropped; obj is cast to String,
		// so senders must post a String or null.
		if (mBrasaria_HandlerCallBack != null) {
			if( msg.obj!=null){
				mBrasaria_HandlerCallBack.handlerCallBack((String) msg.obj);
			}else{
				mBrasaria_HandlerCallBack.handlerCallBack("");
			}
		}
	}

	public void setHandlerCallback(Brasaria_HandlerCallBack callback) {
		this.mBrasaria_HandlerCallBack = callback;
	}

	public interface Brasaria_HandlerCallBack {
		public void handlerCallBack(String s);
	}
}
