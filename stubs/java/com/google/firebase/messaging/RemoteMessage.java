/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: one message as the platform hands it to
 * FirebaseMessagingService.onMessageReceived: its sender, its data map and, for a notification
 * message, the notification's body (null for a data-only message).
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

	private final String from;
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
		this.from = from;
		this.data = data;
		this.notification = notificationBody == null ? null : new Notification(notificationBody);
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Gives the map as passed, null included; Firebase's getData never gives null.
	 */
	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {

		private final String body;

		private Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
