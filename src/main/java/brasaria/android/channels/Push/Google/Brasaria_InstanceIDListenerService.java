/*
 * Handles Firebase instance-id token refreshes in the older callback style. onTokenRefresh fetches
 * the current token and uploads it through Brasaria_Google_UpPushToken unless IsNull flags it. It
 * then hands the token to the Adjust SDK through reflection, so the class runs whether or not
 * Adjust is bundled.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Legacy token callback for older Firebase versions. Besides reaching the Brasaria server, it also
 * hands the token to Adjust when that SDK is present.
 */
public class Brasaria_InstanceIDListenerService extends FirebaseInstanceIdService {
    private static final String TAG = "our_push";
    private static final String TAG_MSG = "Brasaria_InstanceIDListenerService >> ";

    /**
     * Called if InstanceID token is updated. Note that this is also called when the InstanceID token
     * is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logs.i(TAG, TAG_MSG + "Refreshed token: " + refreshedToken);

        sendToken(refreshedToken);
        // Called unconditionally, so a token that the upload step skipped is still passed to
        // Adjust.
        setAdjustPushToken(refreshedToken);
    }

    /**
     * 发送token到Ourpalm服务器
     * **/
    private void sendToken(String googletoken) {
        if (!Brasaria_Statics.IsNull(googletoken)) {
            new Brasaria_Google_UpPushToken(this, null).upToken(googletoken);
        }
    }

    /**
     * 发送 token 信息给 Adjust 统计
     * **/
    private void setAdjustPushToken(String googletoken) {
        Class<?> adjustClazz;
        try {
            // Looking the class up by name keeps Adjust optional; without it a
            // ClassNotFoundException is logged and nothing else happens.
            adjustClazz = Class.forName("com.adjust.sdk.Adjust");
            // With no activity in Brasaria_Entry_Model, the one-argument setPushToken is used;
            // otherwise the two-argument form receives the activity as its Context. invoke gets
            // null as the receiver because both are static methods.
            if (Brasaria_Entry_Model.mActivity == null) {
                Method method = adjustClazz.getDeclaredMethod("setPushToken", String.class);
                method.invoke(null, googletoken);
            } else {
                Method method = adjustClazz.getDeclaredMethod("setPushToken", String.class, Context.class);
                method.invoke(null, googletoken, Brasaria_Entry_Model.mActivity);
            }
        } catch (ClassNotFoundException e) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken ClassNotFoundException : " + e.getMessage());
        } catch (NoSuchMethodException e1) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken NoSuchMethodException : " + e1.getMessage());
        } catch (IllegalAccessException e2) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalAccessException : " + e2.getMessage());
        } catch (IllegalArgumentException e3) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken IllegalArgumentException : " + e3.getMessage());
        } catch (InvocationTargetException e4) {
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken InvocationTargetException : " + e4.getMessage());
        } catch (Exception e5) {
            // Every failure is only logged, so an Adjust problem never stops onTokenRefresh.
            Logs.i(TAG, TAG_MSG + "setAdjustPushToken Exception : " + e5.getMessage());
        }
    }
}
