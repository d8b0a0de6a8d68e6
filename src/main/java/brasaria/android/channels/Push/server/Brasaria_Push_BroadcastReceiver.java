/*
 * Receives the broadcast fired when a push notification is tapped and acts on the bundle that the
 * notification packed. onReceive stores the context in the static mContext, then passes the bundle
 * to a Handler as message 1, and the handler reads mContext, so that assignment must come first.
 * The handler opens a URL when command is "2" and starts a data-URI intent when it is "3". For any
 * other command it brings the app to the front, trying the tracked activity, then the meta-data
 * class name, then the package launch intent. Every branch ends by sending a click log.
 */
package brasaria.android.channels.Push.server;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.channels.Push.ui.Brasaria_Push_Notification;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * 接收推送过来的自定义消息和通知的广播接收者
 *
 */
public class Brasaria_Push_BroadcastReceiver extends BroadcastReceiver {
	private final String TAG_MSG="Brasaria_Push_BroadcastReceiver >> ";
	private static Context mContext;
	private final String TAG="our_push";
	/**
	 * Handler() with no looper argument binds to the looper of the thread that constructs the
	 * receiver, and only messages with what == 1 are acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Bundle mBundle = msg.getData();
				// A missing key yields "1", which falls through to the bring-to-front branch
				// below, as does any value other than "2" or "3".
				String command = mBundle.getString("command", "1");
				String commandContent = mBundle.getString("commandContent", "1");
				if (command.equals("2")) {
					Logs.i(TAG, TAG_MSG + "浏览器 ");
					Intent intent_url = new Intent();
					intent_url.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(commandContent);
					intent_url.setData(content_url);
					intent_url.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent_url);
				} else if (command.equals("3")) {
					// This intent has no action or component, only the URI from commandContent, so
					// the data alone decides what opens it.
					Intent intent = new Intent();
					intent.setData(Uri.parse(commandContent));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
				} else {
					PackageManager packageManager = mContext.getPackageManager();
					Logs.i(TAG, "Brasaria_Push_BroadcastReceiver >>  handleMessage  mContext.getPackageName() ++++++++++++++++++++++++++++"+mContext.getPackageName());
					String temActivityStr="";
					// When the entry model holds a running activity, relaunching that same class
					// with NEW_TASK and RESET_TASK_IF_NEEDED brings its task forward rather than
					// starting from the launcher activity.
					if (Brasaria_Entry_Model.mActivity!=null) {
						temActivityStr= Brasaria_Entry_Model.mActivity.getComponentName().getClassName();
						try {
							Intent intent_start = new Intent(Intent.ACTION_MAIN);
							intent_start.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName(mContext.getPackageName(), temActivityStr);
							intent_start.setComponent(cn);  
							intent_start.setAction(Intent.ACTION_MAIN);
							intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							mContext.startActivity(intent_start);
						} catch (Exception e) {
							Logs.i(TAG, TAG_MSG+" handleMessage  Exception ="+e);
							//可能找不到指定的activity节点类，造成错误
							temActivityStr=getCurrentActivityName(mContext);
							try {
								Intent intent_start = new Intent(Intent.ACTION_MAIN);
								intent_start.addCategory(Intent.CATEGORY_LAUNCHER);
								ComponentName cn = new ComponentName(mContext.getPackageName(), temActivityStr);
								intent_start.setComponent(cn);  
								intent_start.setAction(Intent.ACTION_MAIN);
								intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
								mContext.startActivity(intent_start);
							} catch (Exception e2) {
								//meta-data中的类名也可能为空或找不到
								Logs.i(TAG, TAG_MSG+" handleMessage  Exception ="+e2);
							}
						}
					}else {
						// With no tracked activity, the package's own launcher intent is used.
						Intent intent_start =  packageManager.getLaunchIntentForPackage(mContext.getPackageName());
						intent_start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						mContext.startActivity(intent_start);
					}
				} 
				
				// Runs after whichever launch branch ran, so a tap is logged even when the launch
				// attempts threw and were caught.
				Brasaria_Push_Statics.SendPushLog(
						mContext,
						Brasaria_Push_Statics.PushLogType_click, 
						mBundle.getString("pushChannelID", ""),  
						mBundle.getString("pushId", "0"), 
						"0", 
						"2",
						mBundle.getString("pushMsg", "0"), 
						"0");
			}
			super.handleMessage(msg);
		};
	};


	@Override
	public void onReceive(Context context, Intent intent) {
		String Action = intent.getAction();
		// The context is static, so each broadcast overwrites it and the handler uses the latest
		// one.
		this.mContext = context;
		Logs.i(TAG, TAG_MSG + " 收到了  " + Action+" PackageName = "+mContext.getPackageName());
		// The action must equal the shared prefix plus this app's own package name, so taps from
		// another app's notifications using the same prefix are ignored.
		if (Action.equals(Brasaria_Push_Notification.Notice_Broadcast + mContext.getPackageName())) {
			Logs.i(TAG, TAG_MSG + " 点击了  " + Action);
			Bundle mBundle = intent.getBundleExtra(Brasaria_Push_Notification.Intent_Bundle_key);
			// what = 1 is the only value the handler checks for.
			Message msg = new Message();
			msg.what = 1;
			msg.setData(mBundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 从meta-data中读取ourpalm_class_name作为Activity名称
	 * @return String currentActivity
	 */
	private String getCurrentActivityName(Context context){
		// Stays "" if the lookup throws, including when the app has no meta-data; if the key is
		// absent, getString returns null instead.
		String currentActivity = "";
	      try {
	    	  ApplicationInfo info = null;
			  info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); 
			  Bundle bundle = info.metaData;
			  currentActivity = bundle.getString("brasaria_class_name");
	      } catch (Exception e) {
	         e.printStackTrace();
	      }
	    	Logs.i(TAG, TAG_MSG+" handleMessage  getCurrentActivityName ="+currentActivity);
	    return currentActivity;
	     
    }

}
