/*
 * Acts as the single facade a game calls into. getInstance records the current Activity in
 * Brasaria_Entry_Model and returns one shared object whose methods forward to account, channel,
 * analytics, push, statistics and payment helpers. Brasaria_Init must run first, because it
 * creates the user, game and net-init objects and the update manager that later calls read. Login,
 * account switching and payment share the static busy flag Brasaria_Statics.IsExecute. When the
 * server settings are not yet known, Brasaria_CheckLogin starts a network init, and
 * mInit_Net_callback later clears the flag and replays the original request. Most UI work is
 * posted to the Activity's UI thread, and lifecycle hooks are forwarded to channels, analytics and
 * push.
 */
package brasaria.android.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_Account_GetDeviceUniqueId;
import brasaria.android.account.Brasaria_Account_HeartBeat;
import brasaria.android.account.Brasaria_Bind_Game;
import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.account.TW.Brasaria_Account_TW_BingDialog;
import brasaria.android.activitynotice.Brasaria_ActivityNotice;
import brasaria.android.analytics.Brasaria_Analytics_Channels_Manage;
import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.callback.Brasaria_AccountBindListener;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_DispatcherCallBack;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_PushCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Brasaria_Channels_Manage;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.NetInitData;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.logo.Brasaria_LogoScreen_Activity;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.gw.Brasaria_GW_Pay;
import brasaria.android.push.Ourplam_Push_Entry;
import brasaria.android.sdkjni.brasaria_android_SdkJni;
import brasaria.android.statistics.Brasaria_Statistics_Entry;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.update.UpdateManager;
import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_ExitDialog;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Tip;
import brasaria.android.view.Brasaria_TipDialog;
import brasaria.android.view.Brasaria_Toast;
import brasaria.android.view.Brasaria_WebView_Entry;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.phoneinfo.DK_GetPhoneInfo;
import brasaria.tools.android.phoneinfo.Brasaria_AdvertisingIdClient;

/**
 * Most state lives in static fields of Brasaria_Statics and Brasaria_Entry_Model, so the instance
 * itself only carries the JNI helper, the update manager, the network initialiser and the
 * credentials waiting for a network init.
 */
public class Brasaria_Entry {

	/**
	 * The one shared instance, created lazily by getInstance and only ever assigned there, once,
	 * while it is still null.
	 */
	private static Brasaria_Entry mBrasaria_Entry = null;
	
	/**
	 * Log tag used by the Logs calls in this class, except in Brasaria_SendAnalyticsInfoLog, which
	 * passes the same literal directly.
	 */
	private static final String TAG = "info";

	// 我们接口登陆
	public static final int LOGINFLAG_BRASARIA = 0;
	// 渠道接口登陆
	public static final int LOGINFLAG_OTHER = 1;
	// 设置登陆方式标志 默认我们账号 flag 默认0 ；非0 渠道接口
	public static int LoginFlag = LOGINFLAG_BRASARIA;

	/**
	 * Created in Brasaria_Init around mInit_Net_callback. Brasaria_CheckLogin dereferences it, so
	 * login, pre-API login and account switching all require Init to have run.
	 */
	private Brasaria_Init_Net mBrasaria_Init_Net;

	// jni库
	public brasaria_android_SdkJni brasaria_jni;
	/**
	 * Built by initUpdateManager during Brasaria_Init, before any network init starts, because
	 * InitSuccess calls checkUpdate on it.
	 */
	private UpdateManager mUpdateManager;

	// 调用init_net 之前传过来的临时 用户名密码
	private String UserName;
	/**
	 * Together with UserName, holds the credentials of the last Brasaria_Login_SupportPreApi call,
	 * so that InitSuccess can replay that call with INIT_NET_LOGIN_USERINFO after the server
	 * settings arrive.
	 */
	private String UserPwd;
	
	private Init_NetFromPay_callback mInit_NetFromPay_callback;
	/**
	 * Result shape for a network init started on behalf of payment: InitSuccess calls Success for
	 * INIT_NET_PAY, and InitFail calls Fail with code 0.
	 */
	public interface Init_NetFromPay_callback{
		void Success();
		void Fail(int failCode);
	}
	/**
	 * 加载jni库
	 */
	static {
		// The native libraries load when the class is first used, before any instance exists.
		// RunSign in Brasaria_Init depends on them.
		System.loadLibrary("brasaria_sdk_a");
		System.loadLibrary("dumpcrash");
	}

	/**
	 * Every call overwrites the shared Activity in Brasaria_Entry_Model, even when the instance
	 * already exists. The most recent caller's Activity is therefore the one that all later
	 * dialogs, toasts and runOnUiThread calls use.
	 */
	public static Brasaria_Entry getInstance(Activity act) {
		Brasaria_Entry_Model.mActivity = act;
		
		// Double-checked creation: the outer test skips locking once the instance exists, and the
		// inner test inside the lock stops two threads that both saw null from each creating one.
		if (mBrasaria_Entry == null) {
			synchronized (Brasaria_Entry.class) {
				if (mBrasaria_Entry == null) {
					mBrasaria_Entry = new Brasaria_Entry();
				}
			}
		}
		return mBrasaria_Entry;
	}

	/**
	 * DeBug开关
	 * 
	 * @param debug 是否开发者模式
	 */
	public void SetDebug(boolean debug) {
		// Only the static flag changes. The toast appears only when debugging is turned on;
		// turning it off is silent.
		Brasaria_Statics.UseDebug = debug;
		if (debug) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_pay_box"), Toast.LENGTH_LONG);
		}
	}

	/**
	 * SetLogs开关
	 * 
	 * @param log 设置log打印
	 */
	public void SetLogs(boolean log) {
		// Toggles log output globally through the static Logs switch. As with SetDebug, only
		// enabling it shows a toast.
		Logs.isShowLog = log;
		if (log) {
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_tip_setlog_true"), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 设置是否显示充值成功/失败提示
	 * @param show
	 */
	public void SetTipDialog(boolean show){
		// Stored as a static field on Brasaria_TipDialog, so the setting lasts for the process
		// rather than for a single payment.
		Brasaria_TipDialog.show = show;
	}
	
	/**
	 * 设置游戏信息.<p>
	 * 当角色进入游戏后设置，当角色退出游戏后设置.
	 * @param type  1 角色注册 2 角色登录
	 * @param gameservername 游戏的服务器名
	 * @param gameserverid 游戏的服务器ID
	 * @param rolename 角色名
	 * @param roleid 角色id
	 * @param rolelv 角色等级
	 * @param roleviplv 角色vip等级
	 */
	public void Brasaria_SetGameInfo(int type,String gameservername ,String gameserverid, String rolename , String roleid , String rolelv ,
			String roleviplv ) {
		// Requires Brasaria_Init to have run, since mGameInfo is created there. The six values are
		// stored before any log is sent, so payment checks that read role id, role name and server
		// id see the current role.
		Logs.i(TAG, "Brasaria_SetGameInfo, gameservername == " + gameservername +
				", gameserverid == " + gameserverid + ", rolename == " + rolename +
				", roleid == " + roleid +", rolelv == " + rolelv + ", roleviplv == " + roleviplv);
		
		// Brasaria_Init resets this to 0 before any role is set.
		Brasaria_Statics.GameRoleLoginType = type;
		Brasaria_Entry_Model.getInstance().mGameInfo
		.setGameServerName(gameservername);
		Brasaria_Entry_Model.getInstance().mGameInfo.setGameServerId(gameserverid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleName(rolename);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleId(roleid);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(rolelv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(roleviplv);
		
		// Only the level and the VIP level go into the statistics payload; names and ids are not
		// included.
		HashMap<String, Object> LogVal = new HashMap<String, Object>();
		try {
			LogVal.put("roleLevel", rolelv);
			LogVal.put("roleVipLevel", roleviplv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Type 1 sends log 6 and type 2 sends log 7 followed by the game binding. Any other type
		// sends neither, but still reaches the channel and inventory steps below.
		if (type == 1) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("6",
					"role-register", LogVal);
		} else if (type == 2) {
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("7", "role-login", LogVal);
			//绑定游戏信息
			new Brasaria_Bind_Game(Brasaria_Entry_Model.mActivity).bindGame();
		}

		//发送给渠道游戏数据log
		Brasaria_Channels_Manage.getInstance().SendRoleInfo( type, gameserverid, rolename, roleid);
		
		// Runs for every type, after the channel has received the role data. The first argument is
		// not getAdjustAdid, so Brasaria_Channel_Spreads forwards it to the channel manager.
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads( "QueryInventoryPurchase");
	}

	/**
	 * Brasaria_Init must run before login, pay or Brasaria_SetGameInfo. It creates the user info,
	 * game info and init data those calls read. With a null listener nothing is initialised.
	 */
	@SuppressLint("InlinedApi")
	public void Brasaria_Init(String gameType,String gameVer,String gameResVer,
			Brasaria_CallBackListener listener) {
		if (listener == null) {
			Logs.e(TAG, "Brasaria_Init  mCallBackListener == null");
		} else {
			// On Android 9 (API 28) and above a helper is called first; on older versions it is
			// skipped.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				//适配安卓9.0弹框关闭
				Brasaria_Statics.closeAndroidPDialog();
			}
			
			// 初始化 gametype
			GameInfo.GameType = gameType;
			// Both flags are reset, so a repeated Init call starts with no role login type and no
			// operation marked busy.
			Brasaria_Statics.GameRoleLoginType = 0;
			Brasaria_Statics.IsExecute = false;

			// 获取客户端传过来的接口CallBack 对象
			Brasaria_Statics.mCallBackListener = listener;

			// 初始化用户信息
			Brasaria_Entry_Model.getInstance().userInfo = new Brasaria_UserInfo();

			// 游戏数据（游戏资源版本号）
			Brasaria_Entry_Model.getInstance().mGameInfo  = new GameInfo();
			// The resource version comes straight from the caller, while the game version below
			// prefers the installed package version.
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameResVersion(gameResVer);
			// When Brasaria_Statics.IsNull reports the trimmed package version as absent, the
			// gameVer argument is used instead. The package version therefore wins whenever it is
			// present.
			String ver = Brasaria_Statics.getAppVersion(Brasaria_Entry_Model.mActivity).trim();
			if(Brasaria_Statics.IsNull(ver)){
				ver =  gameVer;
			}
			Brasaria_Entry_Model.getInstance().mGameInfo.setGameVersion(ver);
			
			//网络初始化数据
			Brasaria_Entry_Model.getInstance().netInitData= new NetInitData();
			//初始化心跳对象
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat = new Brasaria_Account_HeartBeat();
			
			// 签名
			brasaria_jni = new brasaria_android_SdkJni();
			// The public key is read only after RunSign has been given the application context,
			// and the secret key update follows once Brasaria_kkey holds that key.
			brasaria_jni.RunSign(Brasaria_Entry_Model.mActivity.getApplicationContext());
			Brasaria_Statics.Brasaria_kkey = brasaria_jni.getPublicKey();
			
			//初始化密钥
			Brasaria_Statics.UpdateSecretKey();

			// 收集手机信息
			Brasaria_Statics.mMapPhoneInfo = new HashMap<>();
			// A new map is built on each Init, and each value is taken from the DK_GetPhoneInfo
			// singleton for the current Activity.
			Brasaria_Statics.mMapPhoneInfo.put("p_info_androidversion",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidVersion());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_devicetype",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceType());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_os",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getFirmwareOS());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_imei",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMEI());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_imsi",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneIMSI());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_mac",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneMAC());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_brand",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneBrand());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_model",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_simtype",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getSimType());
			// The ua entry is filled with the same getPhoneModel value as the model entry.
			Brasaria_Statics.mMapPhoneInfo.put("p_info_ua",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneModel());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_number",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getPhoneNumber());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_udid",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getDeviceUdid());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_screensize",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getScreenSize());
			Brasaria_Statics.mMapPhoneInfo.put("p_info_AndroidId",
					DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).getAndroidId());
			
			//线程为了获取广告ID
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs off the UI thread, and the advertising ID is added to mMapPhoneInfo
						// only when the lookup finishes, so code reading the map right after Init
						// may not find p_info_UserAdvId. Any exception, including one from a null
						// result, is caught and only printed.
						Brasaria_AdvertisingIdClient.AdInfo adInfo = Brasaria_AdvertisingIdClient.getAdvertisingIdInfo(Brasaria_Entry_Model.mActivity);
						String advertisingId  = adInfo.getId();
						Logs.i(TAG,"advertisingId"+ advertisingId);
						Brasaria_Statics.mMapPhoneInfo.put("p_info_UserAdvId", advertisingId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			// 解析本地数据
			Brasaria_Entry_Model.getInstance().parseLocalData();
			
			// init Crash
			Brasaria_CrashHandler.getInstance().init(Brasaria_Entry_Model.mActivity);
			
			// mUpdateManager初始化
			initUpdateManager();
			
			//初始化统计信息数据库
			Brasaria_Statistics_Entry.getInstance().initStatisticsLog(Brasaria_Entry_Model.mActivity);
			
			// 初始化网络数据
			mBrasaria_Init_Net = new Brasaria_Init_Net(mInit_Net_callback);
			
			// 网络可用时开始网络初始化
			if (DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
				// Started here only when the network is up. Otherwise the settings are fetched
				// later, when Brasaria_CheckLogin finds no user URL. INIT_NET_INIT matches none of
				// the replay branches in InitSuccess, so only the shared post-init steps run for
				// it.
				mBrasaria_Init_Net.start(Brasaria_Init_Net.INIT_NET_INIT);
			}
			
			// 初始化第三方渠道初始化
			Brasaria_Channels_Manage.getInstance().init();
			
			//第三方统计渠道初始化
			Brasaria_Analytics_Channels_Manage.getInstance().init();
			
			//Push初始化
			Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Init();
			
			//检查adjust归因情况
			Brasaria_Statics.CheckAdjust();
		}
	}

	/**
	 * The update manager's exit request is routed to the game's Brasaria_ExitGame callback, but
	 * only if Init stored a listener.
	 */
	private void initUpdateManager() {
		mUpdateManager = new UpdateManager(Brasaria_Entry_Model.mActivity,new UpdateManager.UpdateCallback() {
				@Override
				public void exit() {
					if(Brasaria_Statics.mCallBackListener != null){
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}
				}
			}
		);
	}

	/**
	 * checks if the user can login and start network operations<br>
	 * 1. user is not already logging in <br>
	 * 2. net data has been initialized <br>
	 * 
	 * @param type_net
	 *            network init type started when net data is missing
	 */
	private boolean Brasaria_CheckLogin(int type_net) {
		// Returns true only when nothing is busy and the server user URL is known, and in that
		// case IsExecute is left set, so each caller must clear it. When it returns false because
		// the URL is absent, IsExecute also stays set until InitSuccess or InitFail clears it,
		// which drops repeated requests while the init runs.
		boolean check = false;
		// 判断是否在登陆过程中
		if (Brasaria_Statics.IsExecute) {
			// A flag that is already set means another login, switch or payment is in progress, so
			// this request is dropped and false is returned.
			Logs.i(TAG, "Brasaria_Login IsExecute == true");
		} else {
			Brasaria_Statics.IsExecute = true;
			// 判断网络数据是否被初始化
			if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().netInitData.getUser_url())) {
				// Example: Brasaria_Login with no user URL shows this loading view and starts
				// INIT_NET_LOGIN. InitSuccess later stops the view, clears IsExecute and calls
				// Brasaria_Login again, which now passes this check.
				Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
								"brasaria_tip_loading"), false);
				
				// 判断是否在网络初始化中，未开始则启动，否则只更新标志
				if (!mBrasaria_Init_Net.getStart_Stype()) {
					// The type_net that the running init reports in its callback decides which
					// operation InitSuccess replays.
					mBrasaria_Init_Net.start(type_net);
				}else{
					mBrasaria_Init_Net.setflag(type_net);
				}
			}else{
				check = true;
			}
		}
		return check;
	}
	
	/**
	 * 登陆入口<br>
	 * 1. 若检查到客户端正在更新，登陆推迟到更新后
	 * 2. 渠道登陆成功时设置标志为渠道登入方式，否则走我们的登陆
	 */
	public void Brasaria_Login() {

		// 判断软件是否更新状态 更新中 取消登陆操作
		if (Brasaria_Statics.Brasaria_IsUpdate) {
			// While an update is in progress, the login is only recorded as pending in
			// Brasaria_IsUpdate_Login. Nothing else runs, and no callback reaches the game here.
			Logs.i(TAG, "Brasaria_Login Brasaria_IsUpdate == true");
			Brasaria_Statics.Brasaria_IsUpdate_Login = true;
		} else {
			// The remaining steps run on the UI thread because they may show a tip dialog or the
			// account UI.
			Brasaria_Entry_Model.mActivity.runOnUiThread( new Runnable() {
				@Override
				public void run() {

						// 初始化网络数据 并判断所需数据是否被保存
						if(Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN)){
							// 判断是否需要提示 退出游戏
							if (Brasaria_Entry_Model.getInstance().netInitData
									.getTipExitGame()) {
								// When the server settings ask to end play, only this tip appears
								// and no login is attempted. Its body text comes from the server
								// settings, and confirming calls Brasaria_Statics.exitGame.
								new Brasaria_Tip(
										Brasaria_Entry_Model.mActivity,
										true,
										Brasaria_GetResId.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_tip_exitgame"),
										null,
										Brasaria_Entry_Model.getInstance().netInitData
												.getTipExitGameText(),
										new Brasaria_Tip.OnTipClickListener() {
											@Override
											public void onClickConfirm() {
												// 退出游戏
												Brasaria_Statics.exitGame();
											}

											@Override
											public void onClickCancel() {
											}
										}).show();
							} else {
								// 判断是否需要走 渠道登陆
								if (Brasaria_Channels_Manage.getInstance()
										.Login()) {
									// 判断处于哪个登陆模式-- 渠道登陆
									LoginFlag = LOGINFLAG_OTHER;
									
									// LoginFlag stays LOGINFLAG_OTHER after a channel login, so
									// Brasaria_Logout and Brasaria_GoCenter later route to the
									// channel.
									return;
								} else {
									// The own-account flow clears the busy flag before opening the
									// account UI, so a later login or payment is not blocked.
									Brasaria_Statics.IsExecute = false;
									// 判断处于哪个登陆模式-- 我们登陆
									LoginFlag = LOGINFLAG_BRASARIA;

								    Brasaria_Account_TW_Account.Login();
								}
								
							}
						}

				}
			});
		}
	}

	/**
	 * 直接登陆入口
	 */
	public void Brasaria_Login_SupportPreApi(final String name, final String pwd) {
		// The credentials are saved before the check so that, if a network init must run first,
		// InitSuccess can call this method again with them.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 保存用户ID和密码
				UserName = name;
				UserPwd = pwd;
				// 初始化网络数据 并判断所需数据是否被保存
				if (Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO)) {
					// 判断是否需要走 渠道登陆
					if (Brasaria_Channels_Manage.getInstance().Login()) {
						// A channel login ignores name and pwd; only the own-account branch uses
						// them.
						LoginFlag = LOGINFLAG_OTHER;
						return;
					} else {
						// 判断处于哪个登陆模式-- 我们登陆
						LoginFlag = LOGINFLAG_BRASARIA;

						// Passes the captured name and pwd directly; they equal the UserName and
						// UserPwd stored above.
						Brasaria_Account_TW_Account.Login(
								Brasaria_Entry_Model.mActivity, name, pwd);
					}
				}
			}
		});
	}

	/**
	 * 登出 logout通知接口 <br>
	 * 供客户端主动调用改方法完成游戏中点击注销账号需求<br>
	 * LoginFlag == 0 表示为我方接口登陆，由我方登出<br>
	 * 否则由渠道登出<br>
	 */
	public void Brasaria_Logout() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 判断初始登入的模式
				// 我方
				if (LoginFlag == LOGINFLAG_BRASARIA) {
					Brasaria_Account_TW_Account.logout();
				}
				// 渠道
				else {
					Brasaria_Channels_Manage.getInstance()
					.logout();
				}
			}
		});
	}

	/**
	 * 支付入口
	 * 
	 * @param propId 道具ID
	 * @param chargeCash 金额
	 * @param currencyType 游戏方币种
	 * @param propName 商品名
	 * @param propCount 商品数量
	 * @param propDes 商品描述
	 * @param Gameurl 游戏url
	 * @param ExtendParams 扩展参数
	 * @param callBack 支付完成后回调
	 * @param role_lv 角色等级
	 * @param rolevip_lv 角色VIP等级
	 */
	public void Brasaria_Pay(String propId, String chargeCash,
			String currencyType, String propName, String propCount,
			String propDes, String Gameurl, String ExtendParams,
			Brasaria_PaymentCallBack callBack , String role_lv , String rolevip_lv) {

		// The role levels are written into the shared game info first, so the request built by the
		// nine-argument overload sends these values rather than those set by Brasaria_SetGameInfo.
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleLv(role_lv);
		Brasaria_Entry_Model.getInstance().mGameInfo.setRoleVipLv(rolevip_lv);

		Brasaria_Pay(propId, chargeCash, currencyType, propName, propCount, 
				propDes, Gameurl, ExtendParams, callBack);
	}

	/**
	 * 支付入口
	 * 
	 * @param propId 道具ID
	 * @param chargeCash 金额
	 * @param currencyType 游戏方币种
	 * @param propName 商品名
	 * @param propCount 商品数量
	 * @param propDes 商品描述
	 * @param gameurl 游戏url
	 * @param ExtendParams 扩展参数
	 * @param callBack 支付完成后回调
	 */
	public void Brasaria_Pay(String propId, String chargeCash,
			String currencyType, String propName, String propCount,
			String propDes, String gameurl, String ExtendParams,
			Brasaria_PaymentCallBack callBack ) {

		// With no callback there is nothing to report failure to, so only a toast appears and
		// nothing is stored.
		if (callBack == null) {
			Logs.e(TAG, "  Brasaria_Pay callBack = null");
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
					Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"),
					Toast.LENGTH_SHORT);
			Brasaria_Statics.IsExecute = false;
		} else {
			// The callback is stored before the bind check so that the failures reported with code
			// 103 below reach it, even though Brasaria_Pay_FormSdk never runs on those paths.
			Brasaria_Statics.mChargingResult = callBack;

			//判断渠道绑定账号 如果需要，则先验证绑定
			boolean flag = Brasaria_Account_TW_Account.check_UserBind();
			// When check_UserBind is false, payment starts at once on the UI thread; when it is
			// true, the channel's binding check runs first. The parameters are captured by the
			// anonymous classes below, so they must not be reassigned in this method.
			if (!flag) {
						Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Brasaria_Pay_FormSdk(propId, chargeCash,	currencyType, propName,propCount, propDes, 
										gameurl,null,null,ExtendParams, callBack);
							}

						});
			} else {
				
				// 支付前进行验证绑定
				Brasaria_Channels_Manage.getInstance().Channel_CheckPayBindAccount(new Brasaria_Base_Charging.Charging_CheckBinding_callback() {
					@Override
					public void callback(int code) {
						// BindMobile_NO opens the bind dialog. Only a successful binding continues
						// to payment; skipping, or any other result, fails the order with 103 and
						// notifies the bind listener.
						if (code ==Brasaria_Base_Charging.BindMobile_NO) {
							// 0表示账户有非法绑定
							Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback(){
								@Override
								public void callback(int flag) {
									if (flag == Brasaria_Account_TW_BingDialog.BindMobile_Success) {
										//已完成账户绑定,继续支付
										Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes,
														gameurl, null,null,ExtendParams,callBack);
											}
										});
										// The bind listener is notified after the payment is
										// posted to the UI thread, so it may run before the
										// payment flow itself starts.
										if(Brasaria_Statics.mAccountBindListener != null){
											Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(
													Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),Brasaria_Entry_Model.getInstance().userInfo.toString());
										}
									} else if (flag == Brasaria_Account_TW_BingDialog.BindMobile_skip){
										//取消绑定,不执行支付
										if(Brasaria_Statics.mAccountBindListener != null){
											Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindCancel();
										}
										Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", propId);
										return;
									} else{
										//由于其他因素,不执行支付
										if(Brasaria_Statics.mAccountBindListener != null){
											Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
										}
										Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", propId);
										return;
									}
								}
							});
						} else if ( code == Brasaria_Base_Charging.BindMobile_Success){ 
							//账户无非法绑定，可以继续支付
							Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Brasaria_Pay_FormSdk(propId, chargeCash, currencyType, propName, propCount, propDes,
											gameurl,null,null,ExtendParams, callBack);
								}
							});
						} else{
							// Any code other than the two handled ones fails the order with 103,
							// and no dialog is shown.
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(103, "", propId);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Checks run in a fixed order, and each failure clears IsExecute: busy flag, callback, prop ID
	 * and name, network, user ID, then role data when GameType is "1". Only after all of them does
	 * the charge request go out. Every caller in this class passes null for virtualCoinUnit and
	 * MoneyCount, so those charge-info fields end up null.
	 */
	private void Brasaria_Pay_FormSdk(String propId, String chargeCash,
			String currencyType, String propName,String propCount, String propDes, String gameurl,
			String virtualCoinUnit ,String MoneyCount ,String ExtendParams,Brasaria_PaymentCallBack callBack ) {

		// 当前是否在充值过程中
		if (Brasaria_Statics.IsExecute) {
			// A payment, login or switch already in progress turns this call into a no-op, with no
			// callback to the game.
			Logs.e(TAG, "Brasaria_Pay IsExecute == true");
		} else {
			Brasaria_Statics.IsExecute = true;

			// 检验回调参数
			if (callBack == null) {
				Logs.e(TAG, "  Brasaria_Pay callBack = null");
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity, "brasaria_tip_callbackerror"),
						Toast.LENGTH_SHORT);
				Brasaria_Statics.IsExecute = false;
			} else {
				Brasaria_Statics.mChargingResult = callBack;
				// The previous order's charge info is cleared, so nothing from an earlier purchase
				// is reused if this request fails.
				Brasaria_Entry_Model.getInstance().mChargeInfo = null;

				// 道具ID和商品名不能为空
				if (Brasaria_Statics.IsNull(propId) || Brasaria_Statics.IsNull(propName)) {
					// Failure code 100 is reported here with an empty prop ID, unlike the later
					// checks, which pass propId.
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity, "brasaria_tip_pbiderror"),
							Toast.LENGTH_SHORT);

					Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(100, "",
							"");
					Brasaria_Statics.IsExecute = false;
				} else {
					// 判断网络连接是否要可用
					if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
						// The network tip reports code -5 itself when the player presses either of
						// its buttons.
						OpennetworkTip(propId);

						Brasaria_Statics.IsExecute = false;
					} else {	
						// 判断用户信息是否被正确设置
						if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().userInfo.getUserID())) {
							// Payment needs the user ID held in userInfo; without one the order
							// fails with 100.
							Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
											Brasaria_Entry_Model.mActivity,
											"brasaria_tip_useriderror"),
									Toast.LENGTH_SHORT);
							Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(
									100, "", propId);
							Brasaria_Statics.IsExecute = false;
						} else {
							// Role id, role name and server id are required only for GameType "1".
							// They come from Brasaria_SetGameInfo.
							if ("1".equals(GameInfo.GameType)) {
								// 判断GAme信息是否被正确设置
								if (Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
										.getRoleId())
										|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
												.getRoleName())
										|| Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo
												.getGameServerId())) {
									Brasaria_Toast.makeText(
											Brasaria_Entry_Model.mActivity,
											Brasaria_GetResId.GetString(
													Brasaria_Entry_Model.mActivity,
													"brasaria_tip_setgameinfoerror"),
											Toast.LENGTH_SHORT);
									Brasaria_Statics.mChargingResult
											.Brasaria_PaymentFail(100, "",
													propId);
									Brasaria_Statics.IsExecute = false;
									return;
								}
							}

							// The role level and the VIP level are read from mGameInfo at request
							// time and passed as the last two arguments, after the listener.
							Brasaria_Charge_GetChargeInfo mGetChargeInfo = new Brasaria_Charge_GetChargeInfo(
									Brasaria_Entry_Model.mActivity);
							
							//获取充值信息
							mGetChargeInfo
									.start_getChargeInfo_new(
											propId,
											propName,
											propCount,
											chargeCash,
											currencyType,
											ExtendParams,
											gameurl,
											virtualCoinUnit,
											MoneyCount,
													new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {

														@Override
														public void start() {
															// start is called when the request begins. The
															// loading view it shows is stopped first thing in
															// GetChargeInfo_Res.
															Brasaria_Loading
																	.show_Loading(
																			Brasaria_Entry_Model.mActivity,
																			Brasaria_GetResId.GetString(
																					Brasaria_Entry_Model.mActivity,
																					"brasaria_tip_pay_prepareing"),
																			false);
														}

														@Override
														public void GetChargeInfo_Res(
																int what,
																int obj,
																JSONObject jsonobj) {
															Brasaria_Loading
																	.stop_Loading();
															// Only obj 21000 together with what 0 counts as
															// success; any other pair fails the order with obj
															// as the failure code. Example: obj 20001 shows the
															// error text with 20001 appended and reports
															// PaymentFail(20001, "", propId).
															if (obj == 21000
																	&& what == 0) {
																// 解析返回的充值信息
																Brasaria_Entry_Model.getInstance().mChargeInfo = ChargeInfo
																		.praseToChargeInfo(
																				propId,
																				currencyType,
																				jsonobj);
																// 解析失败则支付失败
																if (Brasaria_Entry_Model.getInstance().mChargeInfo == null) {
																	// ChargeInfo parsing returned null, so the order
																	// fails with 106 and returns at once.
																	Brasaria_Statics.IsExecute = false;

																	Brasaria_Toast
																			.makeText(
																					Brasaria_Entry_Model.mActivity,
																					Brasaria_GetResId.GetString(
																							Brasaria_Entry_Model.mActivity,
																							"brasaria_tip_prasecharginfoerror"),
																					Toast.LENGTH_SHORT);
																	Brasaria_Statics.mChargingResult
																			.Brasaria_PaymentFail(
																					106,
																					"",
																					propId);
																	return;
																}

																// 保存道具信息
																Brasaria_Entry_Model.getInstance().mChargeInfo
																		.setPropName(propName);
																// The prop fields come from the caller, not from the
																// server reply, and are set only after parsing
																// succeeds.
																Brasaria_Entry_Model.getInstance().mChargeInfo
																		.setPropCount(propCount);
																Brasaria_Entry_Model.getInstance().mChargeInfo
																		.setPropDes(propDes);
																Brasaria_Entry_Model.getInstance().mChargeInfo
																		.setVirtualCoinUnit(virtualCoinUnit);
																Brasaria_Entry_Model.getInstance().mChargeInfo
																		.setVirtualCoin(MoneyCount);

																// ChargeType "1" is handed to the channel SDK; any
																// other type is treated as a web payment whose
																// address is driver_url in the channel data.
																// Example: ChargeType "2" with channel data lacking
																// driver_url throws JSONException and fails the
																// order with 106.
																if (Brasaria_Entry_Model
																		.getInstance().mChargeInfo
																		.getChargeType()
																		.equals("1")) {
																	// Analysis_ChargrInfo must accept the channel data
																	// before Pay is called. If it rejects the data, the
																	// order fails with 106 and the busy flag is cleared.
																	if (Brasaria_Channels_Manage
																			.getInstance()
																			.Analysis_ChargrInfo(
																					Brasaria_Entry_Model
																							.getInstance().mChargeInfo
																							.getChannelData())) {
																		// 执行充值流程
																		Brasaria_Channels_Manage
																				.getInstance()
																				.Pay();
																	} else {
																		Brasaria_Toast
																				.makeText(
																						Brasaria_Entry_Model.mActivity,
																						Brasaria_GetResId.GetString(
																								Brasaria_Entry_Model.mActivity,
																								"brasaria_tip_prasecharginfoerror"),
																						Toast.LENGTH_SHORT);
																		Brasaria_Statics.mChargingResult
																				.Brasaria_PaymentFail(
																						106,
																						"",
																						propId);
																		Brasaria_Statics.IsExecute = false;

																	}
																} else {
																	// 成功获取充值链接url
																	JSONObject data = Brasaria_Entry_Model
																			.getInstance().mChargeInfo
																			.getChannelData();

																	// 网页充值
																	String gw_payurl;
																	try {
																		gw_payurl = data.getString("driver_url");
																		Brasaria_GW_Pay.getInstance()
																				.startPay(
																						Brasaria_Entry_Model.mActivity,
																						gw_payurl);
																	} catch (JSONException e) {
																		e.printStackTrace();
																		Brasaria_Toast
																				.makeText(
																						Brasaria_Entry_Model.mActivity,
																						Brasaria_GetResId.GetString(
																								Brasaria_Entry_Model.mActivity,
																								"brasaria_tip_prasecharginfoerror"),
																						Toast.LENGTH_SHORT);
																		Brasaria_Statics.mChargingResult
																				.Brasaria_PaymentFail(
																						106,
																						"",
																						propId);
																		Brasaria_Statics.IsExecute = false;
																	}

																}
															} else {
																Brasaria_Toast
																		.makeText(
																				Brasaria_Entry_Model.mActivity,
																				Brasaria_GetResId.GetString(
																						Brasaria_Entry_Model.mActivity,
																						"brasaria_tip_getcharginfoerror")
																						+ obj,
																				Toast.LENGTH_SHORT);
																Brasaria_Statics.mChargingResult
																		.Brasaria_PaymentFail(
																				obj,
																				"",
																				propId);
															}
															// This runs on every result path, including the
															// early-failure branches above, so the busy flag
															// taken in Brasaria_Pay_FormSdk is always released
															// once the server answers.
															Brasaria_Statics.IsExecute = false;
														}
													},
											Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv(),
											Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 切换账号入口
	 */
	public void Brasaria_SwitchAccount() {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Brasaria_CheckLogin leaves IsExecute set on success, so it is cleared here at
				// once. The account UI is entered when the channel answers "brasaria", or when
				// LoginUseBrasaria forces the own-account flow.
				if (Brasaria_CheckLogin(Brasaria_Init_Net.INIT_NET_SwittchLogin)) {
					Brasaria_Statics.IsExecute = false;
					if (Brasaria_Channels_Manage.getInstance().SwitchAccount().equals("brasaria")|| Brasaria_Statics.LoginUseBrasaria) {
						Brasaria_Account_TW_Account.SwitchAccount();
					}
				}
			}

		});
	}
	
	/**
	 * 用户中心入口
	 */
	public void Brasaria_GoCenter(){
		// Routes by LoginFlag, like Brasaria_Logout. Own accounts open the user centre directly
		// when check_UserTYPE passes, and otherwise see a bind dialog first; channel logins use
		// the channel's user centre.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(LoginFlag == LOGINFLAG_BRASARIA){
					if (Brasaria_Account_TW_Account.check_UserTYPE()) {
						Brasaria_Account_TW_Account.UserCenter();
					} else {
						//如果当前是游客，弹出绑定框
						Brasaria_Account_TW_Account.BingAccount_Show(new Brasaria_Account_TW_BingDialog.Binding_callback(){
							@Override
							public void callback(int flag) {
								// Only a successful binding opens the user centre, and the bind
								// listener then receives the token and the string form of
								// userInfo.
								if (Brasaria_Account_TW_BingDialog.BindMobile_Success == flag) {
									Brasaria_Account_TW_Account.UserCenter();
										if(Brasaria_Statics.mAccountBindListener != null){
										Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindSuccess(
												Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),Brasaria_Entry_Model.getInstance().userInfo.toString());
									}
								} else {
									if (Brasaria_Statics.mAccountBindListener != null) {
										//未绑定成功（包括关闭绑定框）都返回失败
										Brasaria_Statics.mAccountBindListener.Brasaria_AccountBindFail(0);
									}
								}
								
							}
						});
					}
						
				} else{
					Brasaria_Channels_Manage.getInstance().Goto_UserCenter();
				}
			}
		});
		
	}
	
	public void Brasaria_SendGameInfoLog(String logID, String logKey, HashMap<String, Object> LogValue){
		// Statistics passthrough. Brasaria_SetGameInfo and Brasaria_SendAnalyticsInfoLog also send
		// their logs through here.
		Brasaria_Statistics_Entry.getInstance().sendGameInfoLog(logID, logKey, LogValue);
	}
	
	public void Brasaria_SetSpecAttr(HashMap<String, String> specAttr){
		// Passes the map reference to the statistics entry; Brasaria_CleanSpecAttr calls the same
		// entry's clean method.
		Brasaria_Statistics_Entry.getInstance().setSpecialAttributes(specAttr);
	}
	
	public void Brasaria_CleanSpecAttr(){
		Brasaria_Statistics_Entry.getInstance().cleanSpecialAttributes();
	}
	
	/**
	 * 打开浮点<p>
	 * 注意:随生命周期变化，activity不一样，在init之后需要适当调整调用Frame方法的时机.
	 */
	public void Brasaria_OpenFrame(){
		// Showing and closing the float frame are left entirely to the channel manager.
		Brasaria_Channels_Manage.getInstance().ShowFloatFrame();
	}
	
	/**
	 * 关闭浮点<p>
	 */
	public void Brasaria_CloseFrame(){
		Brasaria_Channels_Manage.getInstance().CloseFloatFrame();
	}
	
	/**
	 * 游戏重启状态-操作接口<p>
	 */
	public void Brasaria_onRestart() {
		// This and the other lifecycle hooks forward to the channel manager first, then analytics,
		// then push.
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onRestart");
		Brasaria_Channels_Manage.getInstance().onRestart();
		Brasaria_Analytics_Channels_Manage.getInstance().onRestart();
		
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onRestart();
	}
	
	/**
	 * 游戏切换前台状态-操作接口<p>
	 */
	public void Brasaria_onResume() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onResume");
		
		/**--当玩家从其他h5充值结束后，返回游戏，cp端没有弹出充值成功的弹框**/
		if(Brasaria_Statics.IsPayWxPay){
			//动态 wxpay 使用closeDialog
			try {
				// The pay class is looked up by name at run time, so this class compiles without
				// it. If the class is absent, ClassNotFoundException is printed and the code still
				// reaches the steps below.
				String c_name = "brasaria.android.pay.gw.chargtype.Brasaria_GW_Pay_WXpay";  //带有包名的类名称 
				Class<?> pay_c = Class.forName(c_name); 										    
				Method pay_m = pay_c.getDeclaredMethod("closeDialog");								 
				try {
					// closeDialog is invoked on a freshly created instance built with its
					// no-argument constructor, not on any instance used elsewhere.
					pay_m.invoke(pay_c.newInstance());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			// Reached whether or not the reflective call succeeded. Clearing the flag right after
			// reporting success keeps the next resume from reporting it again.
			Brasaria_Statics.PaymentOrderSuccess();
			Brasaria_Statics.IsPayWxPay = false;
		}
		
		Brasaria_Channels_Manage.getInstance().onResume();
		Brasaria_Analytics_Channels_Manage.getInstance().onResume();
		
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onResume();
		
		// The locale is reapplied to the Activity last, after channel, analytics and push have
		// resumed.
		Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
	}
	
	/**
	 * 游戏start-操作接口<p>
	 */
	public void Brasaria_onStart() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStart");
		Brasaria_Channels_Manage.getInstance().onStart();
		Brasaria_Analytics_Channels_Manage.getInstance().onStart();
		
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStart();
	}
	
	/**
	 * 游戏stop-操作接口<p>
	 */
	public void Brasaria_onStop() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onStop");
		Brasaria_Channels_Manage.getInstance().onStop();
		Brasaria_Analytics_Channels_Manage.getInstance().onStop();
		
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onStop();
	}
	

	/**
	 * 游戏暂停状态-操作接口<p>
	 * 提供给客户端完成游戏进入后台时需要处理的操作<p>
	 */
	public void Brasaria_onPause() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onPause");
		Brasaria_Channels_Manage.getInstance().onPause();
		Brasaria_Analytics_Channels_Manage.getInstance().onPause();
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onPause();
	}

	/**
	 * 回调接口管理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onActivityResult");
		// Activity results go to the op-service entry first, then channels, analytics and push.
		// Each handler receives every result, whatever its request code.
		Brasaria_OpService_Entry.getInstance().serviceActivityResult(requestCode, resultCode, data);
		Brasaria_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode,resultCode,data);
		Brasaria_Analytics_Channels_Manage.getInstance().onActivityResultBrasariaPay(requestCode, resultCode, data);
		
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).onActivityResultBrasaria(requestCode, resultCode, data);
	}
	
	
	/**
	 * 游戏intent值传送<p>
	 */
	public void Brasaria_onNewIntent(Intent intent) {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onNewIntent");
		// Unlike the other hooks, new intents are not forwarded to push.
		Brasaria_Channels_Manage.getInstance().onNewIntent(intent);
		Brasaria_Analytics_Channels_Manage.getInstance().onNewIntent(intent);
	}

	/**
	 * 销毁 我们的托管心跳和交互
	 */
	public void Brasaria_onDestroy() {
		Logs.i(TAG, "Brasaria_Entry, Brasaria_Destroyed");
		// mUpdateManager exists only after Brasaria_Init, so it is checked for null. The heartbeat
		// is stopped last.
		if(mUpdateManager != null){
			// Analytics is destroyed before the channels, and statistics after both.
			mUpdateManager.onDestroy();
		}
		Brasaria_Analytics_Channels_Manage.getInstance().Destroyed();
		Brasaria_Channels_Manage.getInstance().Destroyed();
		Brasaria_Statistics_Entry.getInstance().destroyStatistics();
		if (Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat != null) {
			Brasaria_Entry_Model.getInstance().mBrasaria_Account_HeartBeat.stopHeartbeat();
		}
	}
	

	/**
	 * 游戏切换语言<p>
	 * 配置发生变化时路由方法<p>
	 */
	public void Brasaria_onConfigurationChanged(Configuration newConfig) {
		
		Logs.i(TAG, "Brasaria_Entry, Brasaria_onConfigurationChanged");
		// Configuration changes go to channels and analytics first; the locale helper then
		// receives the new configuration together with the Activity.
		Brasaria_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		Brasaria_Analytics_Channels_Manage.getInstance().ConfigurationChanged(newConfig);
		
		Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig,Brasaria_Entry_Model.mActivity);
	}

	/**
	 * 退出游戏 <p>
	 * 供客户端点击退出游戏操作时调用<p>
	 * 
	 * @param usetip 是否需要我们的退出框
	 */
	public void Brasaria_ExitGame(final boolean usetip) {
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				//关闭欢迎界面
				Brasaria_LogoScreen_Activity.closeLogoActivity();
				
				// Custom statistics logs are written to the database before the channel or the
				// game handles the exit.
				Brasaria_Statistics_Entry.getInstance().saveCustomLogToDb();
				// Exit() returning true means the channel took over the exit, so neither the SDK
				// dialog nor the game callback runs.
				if (!Brasaria_Channels_Manage.getInstance().Exit()) {
					if (usetip) {
						new Brasaria_Account_Sea_ExitDialog(Brasaria_Entry_Model.mActivity, 0).show();
					} else {
						// Without the tip, the game listener is called directly. Brasaria_Init must
						// have set it first.
						Brasaria_Statics.mCallBackListener.Brasaria_ExitGame();
					}

				}

			}
		});
	}

	/**
	 * 获取接口功能开关
	 */
	public String Brasaria_GetEnableInterface() {
		// The channel's setting takes priority. Only when IsNull reports it absent does the SDK
		// default built from true, true, false apply.
		String res = Brasaria_Channels_Manage.getInstance().GetEnableInterface();
		if (Brasaria_Statics.IsNull(res)) {
			res = Brasaria_Statics.GetEnableInterface(true, true, false);
		}
		return res;
	}

	/**
	 * 渠道网络接口统一入口
	 */
	public String Brasaria_Channel_Spreads(String... arg) {
		
		// arg[0] is read unconditionally, so at least one argument is required. Only getAdjustAdid
		// is answered locally; every other request, including the QueryInventoryPurchase sent by
		// Brasaria_SetGameInfo, goes to the channel manager with the full argument array.
		if(arg[0].equals("getAdjustAdid")){
			return Brasaria_Statics.getAdjustAdid();
		} else {
			return Brasaria_Channels_Manage.getInstance().Channel_Spreads(arg);
		}
		
	}
	
	/**
	 * 渠道接口-通用接口
	 * @param value --- 参数
	 * @param arg  --- 不定参数
	 * @return
	 */
	public String Brasaria_Channel_Spreads(HashMap<String,Object> value,Object... arg) {
		// Map-based variant. Unlike the string form, it answers no request locally.
		return Brasaria_Channels_Manage.getInstance().Channel_Spreads(value,arg);		
	}
	
	/**
	 * 设置回调接口
	 * 
	 * @param callback
	 */
	public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callback){
		// Stored statically, so the latest callback replaces any earlier one.
		Brasaria_Statics.mSpreadsCallBack = callback;
	}

	private void OpennetworkTip(String pbid) {
		// Shown when a payment finds no network. pbid is the prop ID echoed back in the failure
		// report.
		AlertDialog.Builder builder = new AlertDialog.Builder(Brasaria_Entry_Model.mActivity);
		builder.setTitle("");
		builder.setMessage(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_opennetwork"));
		builder.setPositiveButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_open"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Both buttons report -5 with the same prop ID, and this one then opens the
				// wireless settings screen.
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
				Intent intent_ = new Intent("android.settings.WIRELESS_SETTINGS");
				// With FLAG_ACTIVITY_NEW_TASK, Android delivers a cancelled result at once instead
				// of waiting for the settings screen to close.
				intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Brasaria_Entry_Model.mActivity.startActivityForResult(intent_, 0);
			}
		});
		builder.setNegativeButton(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_dialog_cancel"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Brasaria_Statics.mChargingResult.Brasaria_PaymentFail(-5, "", pbid);
			}
		});
		// 屏蔽返回、菜单、搜索键
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Swallowing back, menu and search, together with setCancelable(false), leaves the
				// two buttons as the way out, and each of them reports -5.
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_SEARCH:
						return true;
					default:
						return false;
				}
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 初始化网络的CallbackListener<br>
	 */
	private Brasaria_Init_Net.Init_Net_callback mInit_Net_callback = new Brasaria_Init_Net.Init_Net_callback() {
		// Each success, whatever its type, first checks for updates against the user URL plus
		// /uMember/userLoginMgr.do, then sends the init statistics, calls Channel_ReplaceOrder and
		// sets the device unique ID.
		@Override
		public void InitSuccess(int type_net) {
			// 检查是否有版本更新 --
			mUpdateManager.checkUpdate(Brasaria_Entry_Model.getInstance().netInitData.getUser_url() + "/uMember/userLoginMgr.do");
			
			// 统计接口
			Logs.i(TAG, "start netInitStatistics  flag = " + type_net);
			Brasaria_Statistics_Entry.getInstance()
			.SendInitStatistics(Brasaria_Entry_Model.getInstance().netInitData.getStatistics_url());
			
			// 我们渠道连接
			Brasaria_Channels_Manage.getInstance().Channel_ReplaceOrder();
			
			//设定手机设备唯一UDID
			new Brasaria_Account_GetDeviceUniqueId(Brasaria_Entry_Model.mActivity).GetDeviceUniqueId();
			
			// 判断标志位是否需启动 其他参数
			if (type_net == Brasaria_Init_Net.INIT_NET_PAY) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				
				//充值暂时单独处理
				mInit_NetFromPay_callback.Success();
			}

			// Login, pre-API login and switch each stop the loading view and clear IsExecute
			// before replaying the request; otherwise Brasaria_CheckLogin would see the flag still
			// set and drop the call. INIT_NET_INIT from Brasaria_Init matches none of these and
			// triggers no replay.
			if (type_net == Brasaria_Init_Net.INIT_NET_LOGIN) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				// 执行 登入接口操作
				Brasaria_Login();
			} else if (type_net == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				// 执行 登入接口操作
				Brasaria_Login_SupportPreApi(UserName, UserPwd);
			} else if (type_net == Brasaria_Init_Net.INIT_NET_SwittchLogin) {
				Brasaria_Loading.stop_Loading();
				Brasaria_Statics.IsExecute = false;
				// 执行 切换账号操作
				Brasaria_SwitchAccount();
			}
		}

		@Override
		public void InitFail(int type_net) {
			// Each failure type reports in its own way: login types through LoginFail with code 0,
			// and switching through Brasaria_SwitchingAccount(false, null, null). Any other type
			// only stops the loading view and shows a toast.
			Logs.e(TAG, "start netInitData  response == null  flag = "
					+ type_net);
			
			if (type_net == Brasaria_Init_Net.INIT_NET_LOGIN || type_net == Brasaria_Init_Net.INIT_NET_LOGIN_USERINFO) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"),
						Toast.LENGTH_SHORT);
				
				Brasaria_Statics.LoginFail(0, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_LoginFail_Init_Fail") );
			} else if (type_net == Brasaria_Init_Net.INIT_NET_PAY) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				
				//充值暂时单独处理
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_tip_gw_chargfail"),
						Toast.LENGTH_SHORT);
				mInit_NetFromPay_callback.Fail(0);
				return;
			} else if (type_net == Brasaria_Init_Net.INIT_NET_SwittchLogin) {
				Brasaria_Statics.IsExecute = false;
				Brasaria_Loading.stop_Loading();
				//切换登陆暂时单独处理
				Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "brasaria_net_login_fail"),
						Toast.LENGTH_SHORT);
				// Relies on the game listener stored by Brasaria_Init.
				Brasaria_Statics.mCallBackListener.Brasaria_SwitchingAccount(false, null, null);
				return;
			} else {
				// This branch leaves IsExecute untouched. It covers the init started by
				// Brasaria_Init, which never sets the flag.
				Brasaria_Loading.stop_Loading();
				Brasaria_Toast
						.makeText(Brasaria_Entry_Model.mActivity,
								Brasaria_Entry_Model.mActivity
										.getString(Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_tip_initneterror",
														"string")),
								Toast.LENGTH_SHORT);

			}
		}
	};


	
	/**
	 * 
	 * @return 返回当前登录的用户类型 null 表示未初始化
	 */
	public String getLoginType() {
		// userInfo is created only by Brasaria_Init. Before that this returns null.
		if(Brasaria_Entry_Model.getInstance().userInfo != null) {
			return Brasaria_Entry_Model.getInstance().userInfo.getUserLoginType();
		}
		return null;
	}
	
	/**
	 * 渠道运营平台发布的活动公告
	 * 
	 * @param activityNoticeListener
	 */
	public void Brasaria_ActivityNoticeisNotice(
			Brasaria_ActivityNotice.ActivityNoticeListener activityNoticeListener) {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity).
			Brasaria_isNotice(activityNoticeListener);
	}

	/**
	 * 打开渠道运营平台发布的活动公告
	 */
	public void Brasaria_OpenActivityNoticeWebView() {
		Brasaria_ActivityNotice.getInstance(Brasaria_Entry_Model.mActivity)
				.Brasaria_OpenNoticeWebView();
	}

	/**
	 * Each of these getters reads one key of the SDK configuration through get_cfg_value; for
	 * example, getOpId reads opid.
	 */
	public String getServiceId() {
		return Brasaria_Statics.get_cfg_value("serviceId");
	}

	public String getChannelId() {
		return Brasaria_Statics.get_cfg_value("channelId");
	}

	public String getChannelName() {
		return Brasaria_Statics.get_cfg_value("channelName");
	}

	public String getDeviceGroupId() {
		return Brasaria_Statics.get_cfg_value("deviceGroupId");
	}

	public String getLocaleId() {
		return Brasaria_Statics.get_cfg_value("localeId");
	}

	public String getOpId() {
		return Brasaria_Statics.get_cfg_value("opid");
	}
	
	/**
	 * 礼包兑换<br>
	 * @param GiftCode 礼包兑换码
	 * @param url 回调地址（运营商网址）
	 * @param extendParams 回调保留参数
	 * @param mListener 回调接口 --Brasaria_Success(String packageId, String extendParams);
	 * --Brasaria_Fail(int failCode);//failCode错误码
	 */
	public void Brasaria_GiftExchange(final String GiftCode , final String url , final String extendParams , 
			final Brasaria_GiftExchangeCallBack mListener){

		// The network is checked before the code, so with no network the result is -5 even for an
		// empty code. That case also shows a toast, while the empty-code failure 111 is silent.
		if (!DK_GetPhoneInfo.getInstance(Brasaria_Entry_Model.mActivity).NetworkIsAvailable()) {
			Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,"brasaria_tip_opennetwork_ex"),Toast.LENGTH_SHORT).show();
			// Every listener call is guarded, so a null listener simply discards the result.
			if(mListener != null){
				mListener.Brasaria_Fail(-5);
			}
		}else if(Brasaria_Statics.IsNull(GiftCode)){
			if(mListener != null){
				mListener.Brasaria_Fail(111);
			}
		}else{
			Brasaria_Charge_GetChargeInfo mGiftExchange = new Brasaria_Charge_GetChargeInfo(Brasaria_Entry_Model.mActivity);
			// The listener is passed first, followed by the code, the callback address and the
			// extra parameters.
			mGiftExchange.start_GiftExchange(new Brasaria_Charge_GetChargeInfo.GetChargeInfo_Listener() {
				@Override
				public void start() {
					Brasaria_Loading.show_Loading(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(
							Brasaria_Entry_Model.mActivity,"brasaria_tip_loading"), false);
				}
				
				@Override
				public void GetChargeInfo_Res(int what, int obj, JSONObject jsonobj) {
					Brasaria_Loading.stop_Loading();
					// Uses the same success pair as payment, and the reply must also carry
					// packageId, otherwise the listener gets 113. Example: obj 21000, what 0 and
					// packageId "P1" call Brasaria_Success("P1", extendParams), echoing the
					// caller's extendParams.
					if (obj == 21000 && what == 0) {
						try {
							String packageId = jsonobj.getString("packageId");
							if(mListener != null){
								mListener.Brasaria_Success(packageId, extendParams);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(mListener != null){
								mListener.Brasaria_Fail(113);
							}
						}
					}else{
						if(mListener != null){
							mListener.Brasaria_Fail(obj);
						}
					}
				}
			},
			GiftCode, url, extendParams);
		}
	}
	
	/**
	 * 发送第三方渠道数据
	 * @param logKey
	 * @param logValue
	 */
	public void Brasaria_SendAnalyticsInfoLog(String logKey,
			HashMap<String, Object> logValue) {
		
		Logs.i("info"," Brasaria_SendAnalyticsInfoLog start");
		
		// When an analytics channel exists, the event goes to it with an empty first argument.
		// Otherwise it becomes statistics log 115, carrying the key, the values as JSON and an
		// empty advertiserTo.
		if(Brasaria_Analytics_Channels_Manage.getInstance().getCharging_Base()!= null){
			Logs.i("info"," Brasaria_SendAnalyticsInfoLog Charging_Base != null");
			Brasaria_Analytics_Channels_Manage.getInstance().Brasaria_SendAnalyticsInfoLog("",logKey,logValue);
		}else{
			//无第三方统计渠道时发送log115
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("eventKey", logKey);
			// HashMapToJson returns null for an empty map, so eventParas can be null.
			mHashMap.put("eventParas", HashMapToJson(logValue));
			mHashMap.put("advertiserTo", "");

			Brasaria_SendGameInfoLog("115", "sdk-three-party-access", mHashMap);
			Logs.i("info"," Brasaria_SendAnalyticsInfoLog Charging_Base == null  发送115 日志");
		}
	}
	
	/**
	 * 将HashMap转换为json数据
	 * @param LogValue
	 * @return 空map或出错时返回null
	 */
	private JSONObject HashMapToJson(HashMap<String, Object> LogValue) {
		// Returns null for an empty map and, because the outer catch swallows the
		// NullPointerException, for a null map too. A value that JSONObject.put rejects, such as
		// Double.NaN, is skipped with a stack trace while the other keys are kept. Example:
		// {level=5, name=A} yields a JSONObject holding both keys.
		try {
			if (!LogValue.isEmpty()) {
				JSONObject object = new JSONObject();
				Iterator<String> iter = LogValue.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Object val = LogValue.get(key);
					try {
						object.put(key, val);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return object;
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	 
	/**
	 * 打开用户协议
	 */
	public void OpenUserAgreement(){
		Brasaria_Channels_Manage.getInstance().OpenUserAgreement();
	}
	
	/**
	 * 打开充值履历
	 */
	public void Brasaria_PaymentRecord(){
		// Opens the own-account payment history whatever LoginFlag says.
		Brasaria_Account_TW_Account.Open_PaymentRecord();
	}
	
	/**
	 * 动态权限获取授权
	 */
	public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Permission results go only to the channel manager.
		Brasaria_Channels_Manage.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 针对特殊处理，如处理横竖屏切换等
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState){
		Brasaria_Channels_Manage.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * Channels Dispatcher<p>
	 * 该函数用于连接并监听特定事件<p>
	 * @param activity - 当前activity
	 * @param value - 事件参数
	 * @param dispatcherCallBack - 回调函数, 用于处理监听到的事件<p>
	 * @return 监听事件成功
	 */
	public boolean Brasaria_channelsDispatcher(Activity activity, HashMap<String, Object> value,
			Brasaria_DispatcherCallBack dispatcherCallBack){
		// The channel manager's boolean is returned as is.
		return Brasaria_Channels_Manage.getInstance().ChannelsDispatcher(activity, value, dispatcherCallBack);
	}
	
	public void Brasaria_GetPushToken(Brasaria_PushCallBack callbasck){
		// Push token requests go to the push entry bound to the current Activity.
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_GetPushToken(callbasck);
	}
	
	public void Brasaria_PushChannel_Spreads(HashMap<String, Object> value){
		Ourplam_Push_Entry.getInstance(Brasaria_Entry_Model.mActivity).Channel_Spreads(value);
	}
	
	/**
	 * 设置账号绑定监听器<p>
	 * @param listener 监听器<p>
	 */
	public void SetBrasaria_AccountBindListener(Brasaria_AccountBindListener listener){
		// Stored statically. The payment and user-centre bind flows notify it after their bind
		// dialog closes.
		Brasaria_Statics.mAccountBindListener = listener;
	}
	
	/**
	 * 打开WebView<br>
	 * 参数：<br>
	 * 1、webUrl：web地址
	 */
	public void Brasaria_OpenSpecificWebView(String webUrl){
		// Both overloads leave the WebView to Brasaria_WebView_Entry; this one passes no
		// orientation.
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(webUrl);
	}
	
	/**
	 * 打开WebView<br>
	 * 参数：<br>
	 * 1、webUrl：web地址<br>
	 * 2、screenOrientation : 设置WebView横竖屏展示<br>
	 */
	public void Brasaria_OpenSpecificWebView(String webUrl,String screenOrientation){
		Brasaria_WebView_Entry.getInstance().OpenSpecificWebView(webUrl, screenOrientation);
	}
	
	/**
	 * 渠道遥控器和手柄，按键点击等实现 
	 * @param event
	 */
	public boolean Brasaria_dispatchKeyEvent (KeyEvent event){
		// Returns whatever the channel reports, which the Activity can use as its own
		// dispatchKeyEvent result.
		return Brasaria_Channels_Manage.getInstance().dispatchKeyEvent(event);
	}
	
	/**
	 * 渠道遥控器和手柄，触摸事件等实现 
	 * @param event
	 */
	public boolean Brasaria_dispatchTouchEvent(MotionEvent event){
		return Brasaria_Channels_Manage.getInstance().dispatchTouchEvent(event);
	}
	
	/**
	 * 返回键处理，实现过程在渠道自己类
	 */
	public void Brasaria_onBackPressed(){
		Brasaria_Channels_Manage.getInstance().onBackPressed();
	}
	
	/**
	 * 上下文对象创建初始化等
	 */
	public void Brasaria_attchBassContext(Context newBase){
		// Only the channel manager receives the new base context.
		Brasaria_Channels_Manage.getInstance().attachBaseContext(newBase);
	}
}
