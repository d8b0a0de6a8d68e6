/*
 * Stand-in for the Facebook SDK's GraphRequest. The Graph here answers from what it holds for the
 * signed-in user: "me" (id and name from the login), and the friend lists in EDGES, which the run
 * fills, as "<user id>/<edge>[?limit=n]" pages with "paging" links. A request made with a token
 * that is no longer the current one fails. Requests run on the main thread, after the caller.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	/** The signed-in user's friend lists by edge name ("friends", "taggable_friends", "invitable_friends"). */
	public static final Map<String, List<JSONObject>> EDGES = new HashMap<String, List<JSONObject>>();

	final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(GraphRequest... requests) {
		executeBatchAsync(new GraphRequestBatch(requests));
	}

	public static void executeBatchAsync(final GraphRequestBatch batch) {
		// Runs on the main thread and returns nothing, where the SDK's executeAsync gives a
		// GraphRequestAsyncTask and works off the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (GraphRequest request : batch.requests)
					request.callback.onCompleted(request.execute());
			}
		});
	}

	private GraphResponse execute() {
		String[] pathAndQuery = graphPath.replaceFirst("^/", "").split("\\?");
		String[] path = pathAndQuery[0].split("/");
		AccessToken current = AccessToken.getCurrentAccessToken();
		// Fails unless the token is the current one, where the SDK lets the Graph server judge any
		// token.
		if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())
				|| !(path[0].equals("me") || path[0].equals(accessToken.getUserId())))
			return new GraphResponse(this, null, new FacebookRequestError(new FacebookException("invalid token for " + graphPath)));
		try {
			// The parameters bundle, such as "fields", is never read here, unlike the SDK.
			if (path.length == 1) {
				Profile profile = Profile.getCurrentProfile();
				return new GraphResponse(this, new JSONObject().put("id", accessToken.getUserId())
						.put("name", profile == null ? null : profile.getName()), null);
			}
			List<JSONObject> all = EDGES.containsKey(path[1]) ? EDGES.get(path[1]) : new ArrayList<JSONObject>();
			int limit = all.size();
			int offset = 0;
			for (int i = 1; i < pathAndQuery.length; i++) {
				for (String pair : pathAndQuery[i].split("&")) {
					if (pair.startsWith("limit="))
						limit = Integer.parseInt(pair.substring(6));
					else if (pair.startsWith("offset="))
						offset = Integer.parseInt(pair.substring(7));
				}
			}
			String link = pathAndQuery[0] + "?limit=" + limit + "&offset=";
			JSONObject paging = new JSONObject();
			if (offset > 0)
				paging.put("previous", link + Math.max(0, offset - limit));
			if (offset + limit < all.size())
				paging.put("next", link + (offset + limit));
			return new GraphResponse(this, new JSONObject().put("paging", paging)
					.put("data", new JSONArray(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())))), null);
		} catch (JSONException e) {
			return new GraphResponse(this, null, new FacebookRequestError(new FacebookException(e.getMessage())));
		}
	}

	GraphRequest copyFor(String graphPath) {
		return new GraphRequest(accessToken, graphPath, parameters, HttpMethod.GET, null);
	}
}
