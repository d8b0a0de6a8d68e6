/*
 * Hosts a test screen that drives the SDK through Brasaria_Entry. onCreate turns on SDK logging
 * and calls Brasaria_Init with a listener. Only when that listener reports init success does
 * initGame inflate the layout and wire nine buttons to onClick. Login success stores the token and
 * the id and userName parsed from the user JSON, sends fixed role data, and rereads the
 * enabled-interface JSON into the cangocenter, canswitchaccount and canlogout flags that onClick
 * consults. onStart, onRestart, onResume, onPause, onStop, onDestroy, onActivityResult and
 * onConfigurationChanged each forward to the matching Brasaria_Entry hook.
 */
package com.brasaria.test_v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.R;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class MainActivity extends Activity implements View.OnClickListener {
	
	public static Bitmap bitmap;
	/**
	 * Set only by the login-success callback and null until then; if the user JSON lacks "id",
	 * both UID and UNAME keep their earlier values, and if only "userName" is missing, UID is set
	 * and UNAME is not.
	 */
	private String Brasaria_Token;
	private String Brasaria_UID;
	private String Brasaria_UNAME;
	/**
	 * Holds the ssid from the latest order-success or payment-success callback; a failed payment
	 * leaves the previous value in place.
	 */
	private String Brasaria_OrderId;
	/**
	 * Each flag starts false and is only ever set to true, by initGame, login success or the
	 * user-center click; nothing in this class resets it.
	 */
	private boolean cangocenter; //用户中心
	private boolean canswitchaccount; // 切换账号
	private boolean canlogout; //登出

	/**
	 * Passed with gameResVer to Brasaria_Init as plain strings.
	 */
	private static final String gameVer = "1.0.0"; // 游戏版本
	private static final String gameResVer = "0001";

	/**
	 * Fixed role and server values sent through Brasaria_SetGameInfo on each login success.
	 */
	private static final String RoleName = "测试角色";
	private static final String ServerId = "001";
	private static final String ServerName = "游戏1服";
	private static final String RoleId = "1000";
	private static final String RoleLv = "10";
	private static final String RoleVipLv = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here, so the window stays blank until the init-success callback runs
		// initGame; an init failure leaves it blank because Brasaria_InitFail does nothing.
		super.onCreate(savedInstanceState);
		//全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		//保持屏幕不灭
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//是否开启SDK的日志
		Brasaria_Entry.getInstance(this).SetLogs(true);
		// SDK初始化
		Brasaria_Entry.getInstance(this).Brasaria_Init("1", gameVer, gameResVer, new Brasaria_CallBackListener() {
					/**
					 * 初始化成功回调
					 */
					@Override
					public void Brasaria_InitSuccess() {
						// Building the UI only here means no button can reach the SDK before init
						// has succeeded.
						initGame();
					}
					/**
					 * 初始化失败回调
					 */
					@Override
					public void Brasaria_InitFail(int id) {
					}
					/**
					 * 登陆成功回调
					 */
					@Override
					public void Brasaria_LoginSuccess(String tokenString, String userDataString) {
						
						Logs.i("info", "MainActivity, user data == " + userDataString);
						
						Brasaria_Token = tokenString;
						try {
							// A JSONException is only printed, and the login flow goes on to set
							// game info and show the success toast anyway.
							JSONObject json = new JSONObject(userDataString);
							
							Brasaria_UID = json.getString("id");
							Brasaria_UNAME = json.getString("userName");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 设置游戏角色信息
						Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SetGameInfo(1, ServerName, ServerId, RoleName,RoleId, RoleLv, RoleVipLv);
						Brasaria_Entry.getInstance(MainActivity.this).Brasaria_SetGameInfo(2, ServerName, ServerId, RoleName,RoleId, RoleLv, RoleVipLv);
						Toast.makeText(MainActivity.this, "登陆成功", Toast.LENGTH_LONG).show();

						// Each key must equal "Enabled" exactly to set its flag; a missing key
						// makes getString throw, which skips the later checks, so an absent
						// "UserCenter" leaves SwitchAccount and Logout unread.
						String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
						Logs.i("info", "enable == " + enable);
						try {
							JSONObject json = new JSONObject(enable);
							if ("Enabled".equals(json.getString("UserCenter"))) {
								cangocenter = true;
								Logs.i("info", "cangocenter = true");
							}
							if ("Enabled".equals(json.getString("SwitchAccount"))) {
								canswitchaccount = true;
								Logs.i("info", "canswitchaccount = true");
							}
							if ("Enabled".equals(json.getString("Logout"))) {
								canlogout = true;
								Logs.i("info", "canlogout = true");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					/**
					 * 登陆失败回调
					 */
					@Override
					public void Brasaria_LoginFail(int id) {
						// Only shows the SDK's failure code; token and ids from an earlier login
						// are kept.
						Toast.makeText(MainActivity.this, "登陆失败, code == " + id, Toast.LENGTH_LONG).show();

					}
					/**
					 * 退出游戏回调
					 */
					@Override
					public void Brasaria_ExitGame() {
						// Reached through the SDK exit flow started by the back key or the exit
						// button with Brasaria_ExitGame(true).
						MainActivity.this.finish();
					}
					/**
					 * 注销账号成功回调
					 */
					@Override
					public void Brasaria_LogoutSuccess() {
						// Logout success only shows a toast; Brasaria_Token, UID and UNAME keep
						// their values.
						Toast.makeText(MainActivity.this, "注销成功！！！", Toast.LENGTH_LONG).show();

					}
					/**
					 * 注销账号失败回调
					 */
					@Override
					public void Brasaria_LogoutFail(int id) {
						Toast.makeText(MainActivity.this, "注销失败, code == " + id, Toast.LENGTH_LONG).show();
					}
					/**
					 * 切换账号回调
					 */
					@Override
					public void Brasaria_SwitchingAccount(boolean switchStatus, String tokenString, String userDataString) {

					}
				});
		// 设置跨渠道回调事件
		Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
			@Override
			public void Brasaria_Spreads(String id, String... arg) {
				// Arrays.toString renders the varargs in brackets, so two arguments a and b appear
				// as [a, b], and no arguments give [].
				Toast.makeText(MainActivity.this, "特殊接口, code == " + id + "arg " + Arrays.toString(arg), Toast.LENGTH_LONG).show();

			}
		});
	}
	
	/**
	 * Runs only from the init-success callback; it first seeds the three flags with the same
	 * parsing as login success, then builds the UI.
	 */
	private void initGame() {
		
		String enable = Brasaria_Entry.getInstance(this).Brasaria_GetEnableInterface();
		Logs.i("info", "enable == " + enable);
		try {
			JSONObject json = new JSONObject(enable);
			if ("Enabled".equals(json.getString("UserCenter"))) {
				cangocenter = true;
				Logs.i("info", "cangocenter = true");
			}
			if ("Enabled".equals(json.getString("SwitchAccount"))) {
				canswitchaccount = true;
				Logs.i("info", "canswitchaccount = true");
			}
			if ("Enabled".equals(json.getString("Logout"))) {
				canlogout = true;
				Logs.i("info", "canlogout = true");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The content view must be set before the findViewById calls below, or they return null
		// and the casts and setOnClickListener calls fail.
		setContentView(R.layout.brasaria_service_question);
		// nextInt(2) returns only 0 or 1, so one of the two drawables is always applied, chosen at
		// random on each launch.
		LinearLayout mLayout = (LinearLayout)findViewById(com.facebook.R.color.abc_color_highlight_material);
		Random r = new Random();
		int x = r.nextInt(2);
		if (x == 0) {
			mLayout.setBackgroundResource(com.facebook.R.drawable.brasaria_pulllist_select_normal);
		} else if (x == 1) {
			mLayout.setBackgroundResource(com.facebook.R.drawable.brasaria_pulllist_select_press);
		}
		// Every button gets this activity as its listener; onClick tells them apart by comparing
		// the clicked view's reference with these fields.
		mButton_login = (Button) findViewById(com.facebook.R.color.abc_hint_foreground_material_dark);
		mButton_login.setOnClickListener(this);
		mButton_pay = (Button) findViewById(com.facebook.R.color.abc_hint_foreground_material_light);
		mButton_pay.setOnClickListener(this);
		
		mButton_exit = (Button) findViewById(com.facebook.R.color.abc_primary_text_disable_only_material_dark);
		mButton_exit.setOnClickListener(this);
		mButton_switchaccount = (Button) findViewById(com.facebook.R.color.abc_primary_text_disable_only_material_light);
		mButton_switchaccount.setOnClickListener(this);
		mButton_logout = (Button) findViewById(com.facebook.R.color.abc_primary_text_material_dark);
		mButton_logout.setOnClickListener(this);
		mButton_ucenter = (Button) findViewById(com.facebook.R.color.abc_primary_text_material_light);
		mButton_ucenter.setOnClickListener(this);
		mButton_l1 = (Button) findViewById(com.facebook.R.color.abc_search_url_text);
		mButton_l1.setOnClickListener(this);
		mButton_l2 = (Button) findViewById(com.facebook.R.color.abc_secondary_text_material_dark);
		mButton_l2.setOnClickListener(this);
		mButton_l3 = (Button) findViewById(com.facebook.R.color.abc_secondary_text_material_light);
		mButton_l3.setOnClickListener(this);
	}
	
	/**
	 * 按返回按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The back key is consumed and handed to the SDK exit flow, which finishes the activity
		// through Brasaria_ExitGame; every other key keeps the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * All nine are assigned in initGame and stay null until SDK init succeeds.
	 */
	private Button mButton_login;
	private Button mButton_pay;
	private Button mButton_exit;
	private Button mButton_switchaccount;
	private Button mButton_logout;
	private Button mButton_ucenter;
	private Button mButton_l1;
	private Button mButton_l2;
	private Button mButton_l3;
	
	@Override
	public void onClick(View view) {
		/**
		 * 登录
		 */
		if (view == mButton_login) {
			// The result arrives asynchronously through Brasaria_LoginSuccess or
			// Brasaria_LoginFail on the listener passed to Brasaria_Init.
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Login();
		}
		/**
		 * 支付
		 */
		else if (view == mButton_pay) {
			// The amount goes to Brasaria_Pay as the string "99"; results come to the payment
			// callback below, not to the init listener.
			String str = "99";
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Pay("1", str, "2", "测试-商品名称", "1", "测试-商品描述", "http://pay.example/Pay_Accept/ResponseDeliver?ssid=2013030715493703719999", "测试-我是扩展参数", new Brasaria_PaymentCallBack() {
				@Override
				public void Brasaria_PaymentSuccess(int code, String ssid, String ofid) {
					Logs.i("info", "Brasaria_PaymentSuccess, code = " + code + " ,ssid = " + ssid + " ,pbid = " + ofid);
					Toast.makeText(MainActivity.this, "花钱成功了。。。*_*", Toast.LENGTH_SHORT).show();
					// Order success and payment success both record ssid, so whichever fires last
					// decides Brasaria_OrderId.
					Brasaria_OrderId = ssid;
				}
				@Override
				public void Brasaria_OrderSuccess(int code, String ssid, String ofid) {
					Logs.i("info", "Brasaria_OrderSuccess, code = " + code + " ,ssid = " + ssid + " ,pbid = " + ofid);
					Toast.makeText(MainActivity.this, "下单成功了", Toast.LENGTH_SHORT).show();
					Brasaria_OrderId = ssid;
				}
				@Override
				public void Brasaria_PaymentFail(int code, String ssid, String ofId) {
					Logs.i("info", "Brasaria_PaymentFail, code = " + code + " ,ssid = " + ssid + " ,pbid = " + ofId);
					Toast.makeText(MainActivity.this, "支付失败了", Toast.LENGTH_SHORT).show();
				}
			});
		}
		/**
		 * 退出游戏
		 */
		else if (view == mButton_exit) {
			Brasaria_Entry.getInstance(MainActivity.this).Brasaria_ExitGame(true);
		}
		/**
		 * 切换账号按钮
		 */
		else if (view == mButton_switchaccount) {
			// This branch sends the spreads event "to_GooglePlay" through Brasaria_Channel_Spreads
			// and does not consult canswitchaccount.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("to_GooglePlay");
		}
		/**
		 * 登出
		 */
		else if (view == mButton_logout) {
			// canlogout is true only if initGame or a login success found "Logout" set to
			// "Enabled"; otherwise a toast reports that the channel needs no logout.
			if (canlogout) {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_Logout();
			} else {
				Toast.makeText(this, "当前渠道SDK不需要账号注销功能", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * 用户中心和论坛
		 */
		else if (view == mButton_ucenter) {
			// The flags are reread right before the check, so an interface enabled since init is
			// picked up here, while one turned off stays enabled because flags are never cleared.
			String enable = Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GetEnableInterface();
			Logs.i("info", "enable == " + enable);
			try {
				JSONObject json = new JSONObject(enable);
				if ("Enabled".equals(json.getString("UserCenter"))) {
					cangocenter = true;
					Logs.i("info", "cangocenter = true");
				}
				if ("Enabled".equals(json.getString("SwitchAccount"))) {
					canswitchaccount = true;
					Logs.i("info", "canswitchaccount = true");
				}
				if ("Enabled".equals(json.getString("Logout"))) {
					canlogout = true;
					Logs.i("info", "canlogout = true");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (cangocenter) {
				Brasaria_Entry.getInstance(MainActivity.this).Brasaria_GoCenter();
			} else {
				Toast.makeText(this, "当前渠道SDK不需要用户中心或者论坛功能", Toast.LENGTH_SHORT).show();
			}
		}
		else if (view == mButton_l1) {
			// The chosen locale is applied through Brasaria_LocaleUtils.updateLocale from the item
			// listener below; dismissing the dialog leaves the locale unchanged.
			AlertDialog.Builder dialog=new AlertDialog.Builder(this);
			dialog.setIcon(com.facebook.R.drawable.brasaria_binding_input_verifyimg);
			dialog.setTitle("选择语言");
			String[] languages={"马来西亚","菲律宾语","泰国","印尼","新加坡","俄罗斯","其他"};
			dialog.setItems(languages, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 // The indices follow the order of the languages array above, so adding or
					 // reordering entries there requires matching changes here; index 6 falls back
					 // to English.
					 switch (which) {
					 case 0:
						Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_MY);
						break;
					 case 1:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_TL);
						break;
					 case 2:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_TH);
						break;
					 case 3:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_IND);
						break;
					 case 4:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_SG);
						break;
					 case 5:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_RS);
						break;
					 case 6:
						 Brasaria_LocaleUtils.updateLocale(MainActivity.this,Brasaria_LocaleUtils.LOCALE_English);
						break;
					}
				 }
			 });
			dialog.show();
		} else if (view == mButton_l2) {
			// Uses the separate Brasaria_OpService_Entry singleton, which is obtained here without
			// a context argument.
			Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
		} else if (view == mButton_l3) {
			// Sends the "Friend_Invitation" event with two string arguments through the same
			// spreads entry as the account button.
			Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_Channel_Spreads("Friend_Invitation", "123", "123");
		}
	}
	
	private void restartAct() {  
        this.finish();  
        Intent intent = new Intent();  
        intent.setClass(MainActivity.this, MainActivity.class);  
        this.startActivity(intent);  
        //不使用切换动画
        this.overridePendingTransition(0, 0);
    }
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped before the superclass stores it, so resources resolve in the
		// locale chosen through Brasaria_LocaleUtils; wrapping it later would leave this activity
		// in the system locale.
		super.attachBaseContext(Brasaria_LocaleUtils.attachBaseContext(newBase));
		Log.i("msg","Brasaria_Channels_Application attachBaseContext");
	}
	
	@Override
	protected void onPause() {
		// Each lifecycle hook calls super first and then forwards to the SDK, so the SDK always
		// sees the activity after the framework step.
		super.onPause();
		Logs.i("info", "onPause");
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logs.i("info", "onRestart");
		// The SDK's entry locale is reapplied on restart, before the SDK restart hook runs.
		Brasaria_LocaleUtils.updateEnterLocale(this);
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logs.i("info", "onResume");
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logs.i("info", "onStart");
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logs.i("info", "onStop");
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logs.i("info", "onDestroy");
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		// Killing the process right after the SDK's destroy hook means any static state, including
		// the cached interface flags and Brasaria_Entry singletons, never survives into a later
		// launch; work queued after this line does not run.
		android.os.Process.killProcess(android.os.Process.myPid());      //结束进程
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded unfiltered, so request codes used by the SDK and by this
		// activity share one space.
		super.onActivityResult(requestCode, resultCode, data);
		Logs.i("info", "onActivityResult");
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}
	
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        // The SDK and the locale utility get the new configuration before super handles it.
        Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
        Brasaria_LocaleUtils.OurplamonConfigurationChangedLocale(newConfig, this);
        super.onConfigurationChanged(newConfig);  
        Logs.i("info", "onConfigurationChanged");
    } 
}
