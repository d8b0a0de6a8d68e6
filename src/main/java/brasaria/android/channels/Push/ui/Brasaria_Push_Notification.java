/*
 * Turns a push JSON payload into a posted system notification and reports that the push arrived.
 * setNotification reads optional fields over defaults, folds the vibrate/sound/lights switches
 * into the defaults flags, and asks checkPushId whether the id was already seen. It calls
 * showNotification_ex only when the id is new, but it sends the push log either way. Tapping the
 * notification goes to Brasaria_Push_Activity on Android O and later, or to a broadcast the push
 * receiver listens for on older versions. Both carry a bundle built under the key constants
 * declared here. A static counter gives each notification its own id and PendingIntent request
 * code.
 */
package brasaria.android.channels.Push.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.Push.Brasaria_Push_Activity;
import brasaria.android.channels.Push.Brasaria_Push_Statics;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * 通知栏消息UI界面
 *
 */
public class Brasaria_Push_Notification {
	/**
	 * These key names are the contract with the receiver, which reads the same strings back out of
	 * the bundle.
	 */
	public final static String Intent_pushId_key = "pushId";
	public final static String Intent_pushMsg_key = "pushMsg";
	public final static String Intent_Bundle_key = "Bundle_ket";
	public final static String Intent_Command_key = "command";
	public final static String Intent_CommandContent_key = "commandContent";
	public final static String Intent_pushChannel_Id = "pushChannelID";
	/**
	 * The package name is appended to this prefix to form the broadcast action, making the action
	 * unique per app.
	 */
	public final static String Notice_Broadcast = "brasaria.pushserver.receiver.";
	
	private Context mContext;
	/**
	 * Both are static and overwritten on every notification, so they only ever hold the most
	 * recently built intent.
	 */
	private static Intent mIntent;
	private static PendingIntent mPendingIntent;
	private final String TAG_MSG="Brasaria_Push_Notification >> ";
	private final String TAG="our_push";
	/**
	 * The counter is shared across instances and incremented before use, so the first notification
	 * gets id 101.
	 */
	private static int PushNotificationid=100;
	public Brasaria_Push_Notification(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 * 设置自定义Notification的样式
	 * @param msgid 推送消息id
	 * @param json 推送内容
	 */
	public void setNotification(String msgid, JSONObject json){
		String title="";
		String msg="";
		String PushId="";
		String SubText=null;
		String Ticker=null;
		String CommandContent="";
		String Command="1";
		String pushChannelID="";
		boolean AutoCancel=true;
		boolean OnlyAlertOnce=false;
		int Visibility= Notification.VISIBILITY_PUBLIC;
		int Defaults=Notification.DEFAULT_ALL;
		int Priority=Notification.PRIORITY_DEFAULT;
		int tem=0;
		
		// It wraps back to 100: at 60000 the increment gives 60001, which resets to 100, so ids
		// stay in 100..60000.
		PushNotificationid++;
		if (PushNotificationid>60000) {
			PushNotificationid=100;
		}
		
		
		Logs.i(TAG, TAG_MSG+" json = "+json.toString());
		// One try block covers every field, so a field that fails to parse, such as a non-numeric
		// "visibility", skips all fields after it and leaves them at their defaults.
		try {
			if (json.has("pushId")) {
				PushId=json.getString("pushId");
			}
			// When both keys are present, "id" overrides "pushId" because it is read second.
			if (json.has("id")) {
				PushId=json.getString("id");
			}
			if (json.has("title")) {
				title=json.getString("title");
			}
			if (json.has("content")) {
				msg=json.getString("content");
			}
			if (json.has("subtext")) {
				SubText=json.getString("subtext");
			}
			if (json.has("ticker")) {
				Ticker=json.getString("ticker");
			}
			if (json.has("autocancel")) {
				// parseBoolean is true only for "true" in any case; any other text gives false.
				AutoCancel= Boolean.parseBoolean(json.getString("autocancel"));
			}
			if (json.has("onlyalertonce")) {
				OnlyAlertOnce = Boolean.parseBoolean(json.getString("onlyalertonce"));
			}
			if (json.has("visibility")) {
				Visibility = Integer.parseInt(json.getString("visibility"));
			}
			if (json.has("vibrate")) {
				String temvibrate=json.getString("vibrate");
				Logs.i(TAG, TAG_MSG+" temvibrate = "+temvibrate);
				int vibrate=Integer.parseInt(temvibrate);
				// Only the value 1 switches a feature on; 0 or any other number adds no flag.
				if (vibrate==1) {
					tem=tem|Notification.DEFAULT_VIBRATE;
				}
			}
			
			if (json.has("sound")) {
				int sound=Integer.parseInt(json.getString("sound"));
				if (sound==1) {
					tem=tem|Notification.DEFAULT_SOUND;
				}
			}
			
			if (json.has("lights")) {
				int lights=Integer.parseInt(json.getString("lights"));
				if (lights==1) {
					tem=tem|Notification.DEFAULT_LIGHTS;
				}
			}
			if (json.has("priority")) {
				Priority=Integer.parseInt(json.getString("priority"));
			}
			if (json.has("commandContent")) {
				CommandContent=json.getString("commandContent");
			}
			if (json.has("command")) {
				Command=json.getString("command");
			}
			if (json.has("pushChannelID")) {
				pushChannelID=json.getString("pushChannelID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Any explicit switch replaces DEFAULT_ALL. For example, vibrate=1 with sound=0 leaves
		// only DEFAULT_VIBRATE, while all three absent or 0 keeps DEFAULT_ALL.
		if (tem!=0) {
			Defaults=tem;
		}
		
		boolean pushIdFlag = false;
		// True means the id was already recorded, so the notification is suppressed, but the log
		// below still runs.
		pushIdFlag = checkPushId(PushId);
		Logs.i(TAG, TAG_MSG + " PushId =" + PushId + ", pushChannelID =" + pushChannelID +", pushIdFlag =" + pushIdFlag);
		if (!pushIdFlag) {
			showNotification_ex(PushNotificationid, PushId, title, msg, SubText, Ticker, 
					AutoCancel, OnlyAlertOnce, Visibility, Defaults, Priority,
					Command, CommandContent, pushChannelID);
		} else {
			Logs.i(TAG, TAG_MSG+" pushid is exit, don't showNotification");
		}
		
		// Sent whether or not the notification was shown, with "1" in the slot where the
		// receiver's click log passes "2".
		Brasaria_Push_Statics.SendPushLog(
				mContext,
				Brasaria_Push_Statics.PushLogType_push, 
				pushChannelID,  
				PushId, 
				"0", 
				"1", 
				msg, 
				"0");
	} 

	@SuppressLint("NewApi")
	private void showNotification_ex(int notifyid, String msgid, String title, String msg,
			String SubText,String Ticker,boolean AutoCancel,boolean OnlyAlertOnce,
			int Visibility,int Defaults,int Priority,String Command,String CommandContent, String PushChannelID){

		final PackageManager pm = mContext.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Context context = this.mContext;
		this.mContext.getApplicationContext();
		NotificationManager manager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		Logs.i("info", "showNotification_ex sdk version="+Build.VERSION.SDK_INT);
		
		// O and later require a channel, and registering an existing channel id again does not
		// create a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    //设置id
		    String channelId = "brasaria_push_id";
		    //设置channel名字
		    String channelName = "pushMessage";
		    //设置优先级
		    int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
				manager.createNotificationChannel(mChannel);//创建了一个渠道
			
			Notification.Builder notification = new Notification.Builder(mContext,channelId);
			notification.setSmallIcon(Brasaria_GetResId.GetId(mContext, "brasaria_push_base_notification_smallicon", "drawable"));
			// A null or empty title falls back to the app's label.
			if (title!=null&&!title.equals("")) {
				notification.setContentTitle(title);
			}else {
			notification.setContentTitle(getAppName(mContext));
			}
			notification.setContentText(msg);
			
			if (SubText!=null) {
				notification.setSubText(SubText);
			}
			if (Ticker!=null) {
				notification.setTicker(Ticker);
			}
			notification.setWhen(System.currentTimeMillis());
			notification.setPriority(Priority);
			notification.setAutoCancel(AutoCancel);
			notification.setOnlyAlertOnce(OnlyAlertOnce);
			notification.setLargeIcon(drawableToBitmap(info.loadIcon(pm)));
			notification.setVisibility(Visibility);
			notification.setDefaults(Defaults);

			
			// The request code is the notification id, so each live notification gets its own
			// PendingIntent. FLAG_UPDATE_CURRENT swaps the extras if the same code is reused after
			// the counter wraps.
			mIntent = getStartAppIntent(msgid, msg, Command, CommandContent, PushChannelID);
			mPendingIntent = PendingIntent.getActivity(mContext, notifyid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			notification.setContentIntent(mPendingIntent);
			
			notification.setChannelId(channelId);
			// PushNotificationid holds the same value that was passed in as notifyid, so the
			// posted id matches the request code.
			manager.notify(PushNotificationid, notification.build());
		}else {
			// Below O, the compat builder is used and the tap is delivered as a broadcast, which
			// the push receiver matches by action.
			NotificationCompat.Builder notification = new NotificationCompat.Builder(this.mContext);
			notification.setSmallIcon(Brasaria_GetResId.GetId(mContext, "brasaria_push_base_notification_smallicon", "drawable"));
			if (title!=null&&!title.equals("")) {
				notification.setContentTitle(title);
			}else {
			notification.setContentTitle(getAppName(mContext));
			}
			notification.setContentText(msg);
			
			if (SubText!=null) {
				notification.setSubText(SubText);
			}
			if (Ticker!=null) {
				notification.setTicker(Ticker);
			}
			notification.setWhen(System.currentTimeMillis());
			notification.setPriority(Priority);
			notification.setAutoCancel(AutoCancel);
			notification.setOnlyAlertOnce(OnlyAlertOnce);
			notification.setLargeIcon(drawableToBitmap(info.loadIcon(pm)));
			notification.setVisibility(Visibility);
			notification.setDefaults(Defaults);

			
			mIntent = getStartAppIntent(msgid, msg, Command, CommandContent, PushChannelID);
			/**
			 * 参数2：请求码为通知id，每条通知各有自己的PendingIntent。
			 * 参数3：PendingIntent.FLAG_UPDATE_CURRENT：如果PendingIntent已经存在，保留它，但替换它的extras。
			 */
			mPendingIntent = PendingIntent.getBroadcast(mContext, notifyid, mIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
			notification.setContentIntent(mPendingIntent);
			manager.notify(PushNotificationid, notification.build());
		}
	}
	
	/**旧的通知样式，已废弃**/
	@Deprecated
	private void showNotification(int notifyid, String msgid,String title,String msg){
		final PackageManager pm = mContext.getPackageManager();
		ApplicationInfo info = null;
		try {
			info = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This method builds the notification by hand: defaults fixed to lights, sound and
		// vibrate, a custom RemoteViews layout whose resource ids are looked up by name, and
		// command "1", which the receiver treats as bring-to-front.
		final Notification notification = new Notification();
		notification.icon = info.icon;
		notification.tickerText = "来了一条消息";
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;//选中时图标消失
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_LIGHTS;  
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		Intent intent = getStartAppIntent(msgid, msg, "1", "", "");
		/**
		 * 参数2：请求码为通知id，每条通知各有自己的PendingIntent。
		 * 参数3：PendingIntent.FLAG_UPDATE_CURRENT：如果PendingIntent已经存在，保留它，但替换它的extras。
		 */
		PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, notifyid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),Brasaria_GetResId.GetId(mContext, "brasaria_pushbase_notification", "layout"));
		remoteViews.setTextViewText(Brasaria_GetResId.GetId(mContext, "our_push_notification_title", "id"), title);
		remoteViews.setTextViewText(Brasaria_GetResId.GetId(mContext, "our_push_notification_msg", "id"), msg);
		remoteViews.setImageViewResource(Brasaria_GetResId.GetId(mContext, "our_push_notification_image", "id"), info.icon);
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		Context context = this.mContext;
		this.mContext.getApplicationContext();
		NotificationManager manager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		manager.notify(PushNotificationid, notification);
	}
	/**
	 * 获取拉起APP的Intent
	 * @param PushMsgId 推送消息id
	 */
	private Intent getStartAppIntent(String PushMsgId, String Content, String Command, String CommandContent,String PushChannelID){
		// The five strings go into one nested bundle under Intent_Bundle_key, which is exactly
		// what the receiver extracts.
		Bundle mBundle = new Bundle();
		mBundle.putString(Brasaria_Push_Notification.Intent_pushId_key, PushMsgId);
		mBundle.putString(Brasaria_Push_Notification.Intent_pushMsg_key, Content);
		mBundle.putString(Brasaria_Push_Notification.Intent_Command_key, Command);
		mBundle.putString(Brasaria_Push_Notification.Intent_CommandContent_key, CommandContent);
		mBundle.putString(Brasaria_Push_Notification.Intent_pushChannel_Id, PushChannelID);
		Intent intent = null;
		// O and later use an explicit activity target, while older versions use an implicit action
		// that the receiver's action check matches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(mContext, Brasaria_Push_Activity.class);
		}else {
			intent = new Intent(Notice_Broadcast+ mContext.getPackageName()); // 设定一个action
		}
		intent.putExtra(Intent_Bundle_key, mBundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	/**
	 * 将Drawable转换为Bitmap对象
	 */
	private Bitmap drawableToBitmap(Drawable drawable){
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565 at 2 bytes per pixel instead of ARGB_8888 at 4 bytes. For
		// example, a translucent 48x48 icon takes 48*48*4 = 9216 bytes.
		Bitmap.Config config =
				drawable.getOpacity() != PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:
					Bitmap.Config.RGB_565;
				Bitmap bitmap = Bitmap.createBitmap(w, h, config);
				Canvas canvas = new Canvas(bitmap);
				// The bounds must match the bitmap size, or draw() would paint at the drawable's
				// previous bounds rather than fill the canvas.
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
				return bitmap;
	}


	/**
	 * Returns the application label, or null if the lookup throws.
	 */
	public static String getAppName(Context con) { 
		String appName=null;
		String packageName = con.getPackageName();
		try {
			ApplicationInfo packageInfo = con.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appName= con.getPackageManager().getApplicationLabel(packageInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName; 
	}
	/**
	 * 检测PushId是否存在
	 * @return true存在
	 */
	private boolean checkPushId(String pushId){
		boolean flag=false;
		// The checker is looked up by class name at run time, so when that class is absent the
		// method returns false and the notification is shown.
		String classname="brasaria.android.push.Ourplam_Push_Model";
		if (Brasaria_Statics.IsNull(classname)) {
			return flag;
		}
		if (Brasaria_Statics.IsNull(classname)) {
			return flag;
		}
		Class<?> ClassObj;
		try {
			ClassObj = Class.forName(classname);
			Object classbase = ClassObj.newInstance();
			// getInstance(Context) is invoked through a throwaway instance made with the no-arg
			// constructor, then CheckPushId is called on the object it returns.
			Method m1 = ClassObj.getMethod("getInstance", Context.class);
			Object instanceObject=m1.invoke(classbase,this.mContext );
			Method m2 = ClassObj.getMethod("CheckPushId", String.class);
			flag=(Boolean)m2.invoke(instanceObject, pushId);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
