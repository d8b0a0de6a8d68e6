/*
 * Stand-in for the Facebook SDK's GameRequestDialog. It shows for a signed-in user: show starts the
 * request screen for result (request code REQUEST_CODE, extras "title" and "message"), whose answer
 * the game activity hands to the CallbackManager. The answer is the device's part: RESULT_OK with
 * the chosen friends' ids as the string list extra "to" sends the request (a new request id), RESULT_OK
 * without them is an error, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;
import java.util.UUID;

public class GameRequestDialog {

	public static final int REQUEST_CODE = 7102;
	public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";

	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
			public void onActivityResult(int resultCode, Intent data) {
				List<String> to = data == null ? null : data.getStringArrayListExtra("to");
				if (resultCode != Activity.RESULT_OK)
					callback.onCancel();
				else if (to == null)
					callback.onError(new FacebookException("the request screen gave no recipients"));
				else
					callback.onSuccess(new Result(UUID.randomUUID().toString(), to));
			}
		});
	}

	public void show(GameRequestContent content) {
		activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST).putExtra("title", content.getTitle())
				.putExtra("message", content.getMessage()), REQUEST_CODE);
	}

	public static class Result {
		private final String requestId;
		private final List<String> recipients;

		Result(String requestId, List<String> recipients) {
			this.requestId = requestId;
			this.recipients = recipients;
		}

		public String getRequestId() {
			return requestId;
		}

		public List<String> getRequestRecipients() {
			return recipients;
		}
	}
}
