package brasaria.tools.android.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * One SDK request over {@link Brasaria_ClientProxy}: POSTs the body with the given headers and
 * returns the reply text, or null when the request fails in any way.
 */
public class Brasaria_Go_Http {

	private static final String TAG = "brasaria_http";

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * @param useProxy  the operator-proxy switch; no caller sets it, and the SDK knows no proxy
	 * @param form      true for a form body (key=value&...), false for a raw JSON body
	 * @param timeOut   socket timeout in ms, 0 for the client's default
	 */
	public String Get_HttpString(String url, String body, boolean useProxy, boolean form,
			HashMap<String, String> headers, int timeOut) {
		// A new client is made for every call and closed in finally, so no connection is reused
		// between calls.
		Brasaria_ClientProxy client = new Brasaria_ClientProxy();
		try {
			client.update(url);
			if (timeOut > 0) {
				client.SetTimeOut(timeOut);
			}
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					// A null header value is sent as "".
					client.setHeader(h.getKey(), h.getValue() == null ? "" : h.getValue());
				}
			}
			// Content-Type always follows the form flag, not the caller's headers.
			client.setHeader("Content-Type", form ? "application/x-www-form-urlencoded; charset=UTF-8"
					: "application/json; charset=UTF-8");
			// A null body is posted as an empty body.
			client.setPostValue(body == null ? new byte[0] : body.getBytes("UTF-8"));
			// The reply is decoded as UTF-8 whatever charset the server names.
			return new String(client.call(), "UTF-8");
		} catch (Exception e) {
			Logs.e(TAG, "Get_HttpString " + url + " is error, e == " + e);
			// Every failure, timeouts included, returns the same null, so callers cannot tell one
			// kind of failure from another.
			return null;
		} finally {
			client.isClose();
		}
	}
}
