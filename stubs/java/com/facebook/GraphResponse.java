/* Stand-in for the Facebook SDK's GraphResponse: a Graph answer, or its error, with its paging links. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

	public enum PagingDirection {
		NEXT, PREVIOUS
	}

	private final GraphRequest request;
	private final JSONObject json;
	private final FacebookRequestError error;

	GraphResponse(GraphRequest request, JSONObject json, FacebookRequestError error) {
		this.request = request;
		this.json = json;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public JSONObject getJSONObject() {
		return json;
	}

	/** The request for the next or previous page, or null when there is none. */
	public GraphRequest getRequestForPagedResults(PagingDirection direction) {
		JSONObject paging = json == null ? null : json.optJSONObject("paging");
		String link = paging == null ? "" : paging.optString(direction == PagingDirection.NEXT ? "next" : "previous");
		return link.isEmpty() ? null : request.copyFor(link);
	}

	@Override
	public String toString() {
		return "GraphResponse " + (error == null ? json : error.getException().getMessage());
	}
}
