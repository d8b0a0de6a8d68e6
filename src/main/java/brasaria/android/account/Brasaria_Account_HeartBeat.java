package brasaria.android.account;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.net.Brasaria_Account_BaseNet;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * The account keep-alive: while started, one thread sends the logged-in user to the init data's
 * heartbeat url, each time after sleeping for the init data's heartbeat time in seconds.
 */
public class Brasaria_Account_HeartBeat extends Brasaria_Account_BaseNet implements Runnable {

	protected final static String interfaceId = "0083";

	/**
	 * volatile so the loop in run() sees stopHeartbeat clearing the field or startHeartbeat
	 * setting a new thread. A thread runs only while this field still names it.
	 */
	private volatile Thread mThread = null;

	public Brasaria_Account_HeartBeat() {
		super(Brasaria_Entry_Model.mActivity, null);
	}

	@Override
	public void run() {
		try {
			// A thread left over from an earlier start exits here even when a later start has
			// already put a new thread in the field.
			while (mThread == Thread.currentThread()) {
				// Seconds to milliseconds, e.g. "30" sleeps 30000 ms. A non-numeric time, the
				// interrupt from stopHeartbeat or an exception from the send ends the loop through
				// the catch.
				Thread.sleep(Long.parseLong(Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time()) * 1000);
				sendHeartbeat();
			}
		} catch (Exception e) {
			Logs.i("info", "Brasaria_Account_HeartBeat end, e = " + e);
		}
	}

	private void sendHeartbeat() throws JSONException {
		// The url is read again on every beat, so changed init data takes effect on the next send.
		Url = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
		JSONObject req = new JSONObject();
		req.put("interfaceId", interfaceId);
		req.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
		req.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
		req.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
		req.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
		req.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
		req.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
		Logs.i("info", "Brasaria_Account_HeartBeat res = " + GetData(req.toString()));
	}

	/** Called after every login; starts the thread only if none is running. */
	public synchronized void startHeartbeat() {
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
			Logs.i("info", "Brasaria_Account_HeartBeat start");
		}
	}

	public synchronized void stopHeartbeat() {
		if (mThread != null) {
			// Interrupting wakes the sleep at once. Clearing the field lets the next
			// startHeartbeat create a fresh thread.
			mThread.interrupt();
			mThread = null;
			Logs.i("info", "Brasaria_Account_HeartBeat stop");
		}
	}
}
