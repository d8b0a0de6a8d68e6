/*
 * Stand-in for the Facebook SDK's CallbackManager: hands the answer of a screen that a Facebook
 * stand-in started (login, game request) to the handler registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

	/** What a Facebook stand-in does with the answer to the screen it started. */
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void register(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	/** False when the request code is none of the Facebook screens'. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler != null)
			handler.onActivityResult(resultCode, data);
		return handler != null;
	}
}
