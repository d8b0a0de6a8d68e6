package brasaria.android.channels.Push.Google;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * FCM entry point: turns data messages into local notifications and forwards refreshed tokens to
 * the Brasaria server.
 */
public class Brasaria_FirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "our_push";
    private static final String TAG_MSG = "Brasaria_FirebaseMessagingService >> ";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logs.i(TAG, TAG_MSG + "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            showNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logs.i(TAG, TAG_MSG + "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(Map<String, String> value) {
        // Copies the string map into JSON and tags it with the Google channel code so that later
        // push and click logs can be told apart by channel.
        JSONObject jsonObject = new JSONObject(value);
        try {
            jsonObject.put("pushChannelID", Brasaria_Push_Statics.PushChannelID_Google);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logs.i(TAG, TAG_MSG + "收到一条推送 value : " + value.toString());
        // The "1" is passed through unchanged to Brasaria_Push_Notification, which decides how it
        // is used.
        new Brasaria_Push_Notification(this).setNotification("1",jsonObject);
    }

    /**
     * 将 Push token 发送到 Brasaria 服务器
     * **/
    @Override
    public void onNewToken(final String googletoken) {
        Logs.d(TAG, "Refreshed token: " + googletoken);

        sendToken(googletoken);
    }

    /**
     * 发送token到Ourpalm服务器
     * **/
    private void sendToken(String googletoken) {
        // Empty tokens are skipped, so the server only ever receives a non-empty token.
        if (!Brasaria_Statics.IsNull(googletoken)) {
            new Brasaria_Google_UpPushToken(this, null).upToken(googletoken);
        }
    }
}
