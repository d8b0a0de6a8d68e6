/*
 * Plugs Firebase Cloud Messaging into the Brasaria_Base_Push lifecycle. Init initializes Firebase
 * for the given context and fetches the instance id asynchronously. Once that task succeeds, it
 * uploads the token through Brasaria_Google_UpPushToken. GetPushToken fetches the token again and
 * reports the result to the caller's callback. The remaining lifecycle hooks only log.
 */
package brasaria.android.channels.Push.Google;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;

import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.channels.Push.Google.net.Brasaria_Google_UpPushToken;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.push.Brasaria_Base_Push;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Push_Google extends Brasaria_Base_Push {
    private static final String TAG = "our_push";
    private static final String TAG_MSG = "Brasaria_Push_Google >> ";

    /******
     * 初始化 Firebase 并上传 push token
     *******/
    @Override
    public void Init(Context context) {
        Logs.i(TAG, TAG_MSG + "Init");
        // Initialization comes first because FirebaseInstanceId.getInstance needs a default
        // FirebaseApp.
        FirebaseApp.initializeApp(context);
        FirebaseInstanceId mFirebaseInstanceId = FirebaseInstanceId.getInstance();
        if (mFirebaseInstanceId != null) {
            Task<InstanceIdResult> mTask = mFirebaseInstanceId.getInstanceId();
            if (mTask != null) {
                // The listener runs after Init has returned, so the upload is asynchronous, and a
                // failed task only produces a warning with its exception.
                mTask.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                        } else {
                            String googletoken = task.getResult().getToken();
                            Logs.i(TAG, TAG_MSG + "Init googletoken = " + googletoken);
                            // Tokens flagged by IsNull are not uploaded.
                            if (!Brasaria_Statics.IsNull(googletoken)) {
                                new Brasaria_Google_UpPushToken(context, null).upToken(googletoken);
                            }
                        }
                    }
                });
            } else {
                Log.i(TAG, TAG_MSG + "Init mTask = null");
            }
        } else {
            Log.i(TAG, TAG_MSG + "Init mFirebaseInstanceId = null");
        }
    }

    //以下生命周期回调仅记录日志
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logs.i(TAG, TAG_MSG + "onCreate");
    }

    @Override
    public void Destroyed(){
        Logs.i(TAG, TAG_MSG + "Destroyed");
    }

    @Override
    public void onStart() {
        Logs.i(TAG, TAG_MSG + "onStart");
    }

    @Override
    public void onResume() {
        Logs.i(TAG, TAG_MSG + "onResume");
    }

    @Override
    public void onPause() {
        Logs.i(TAG, TAG_MSG + "onPause");
    }

    @Override
    public void onStop() {
        Logs.i(TAG, TAG_MSG + "onStop");
    }

    @Override
    public void onRestart() {
        Logs.i(TAG, TAG_MSG + "onRestart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logs.i(TAG, TAG_MSG + "onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logs.i(TAG, TAG_MSG + "onNewIntent");
    }

    @Override
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
        Logs.i(TAG, TAG_MSG + "onActivityResultBrasariaPay");
    }

    @Override
    public void Channel_Spreads(HashMap<String, Object> value) {
        Logs.i(TAG, TAG_MSG + "Channel_Spreads");
    }

    @Override
    public void GetPushToken(final Brasaria_PushCallBack callback) {
        // Fetches the token anew on each call instead of reusing one from Init; the callback
        // receives exactly one result per completed task.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // The && stops before getResult when the task failed, so a failed task and a blank
                // token both take the failure branch with code 12.
                if (task.isSuccessful() && !Brasaria_Statics.IsNull(task.getResult().getToken())) {
                    callback.Brasaria_PushTokenSuccess(task.getResult().getToken());
                } else {
                    callback.Brasaria_PushTokenFail(12);
                }
            }
        });
    }

}
