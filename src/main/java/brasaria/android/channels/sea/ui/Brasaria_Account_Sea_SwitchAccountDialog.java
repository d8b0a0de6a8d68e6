/*
 * Shows the saved accounts on this device as a login dialog. The first account is filled in, and
 * the user can pick another from a dropdown or delete one. The user can then log in as a member
 * with name and password, log in as a tourist through a quick-register request, or hand off to
 * channel logins. Views are found in initView, listeners are attached in initLinstener, and the
 * first account is filled in by initData, in that order. mAllUserList is shared by the dropdown
 * adapter, row deletion and row selection. Results reach Brasaria_Statics.LoginSuccess or
 * LoginFail, and other screens are opened through Brasaria_Account_Sea_Account.
 */
package brasaria.android.channels.sea.ui;

import static brasaria.android.pay.Brasaria_Entry_Model.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.account.Brasaria_SQLiteOpenHelper;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

/**
 * 帐号列表的登陆对话框
 */
public class Brasaria_Account_Sea_SwitchAccountDialog extends Dialog
		implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String Log_Tag = "Brasaria_Account_Sea_SwitchAccountDialog  ==>";
	private LinearLayout mLinearLayout;
	private PopupWindow mPopupWindow;
	private Button mEnterButton;
	private Button mNewUserButton;
	private ImageView mFblogin;
	private ImageView mGoogleLogin;
	private TextView mUserText;
	private TextView mPwdText;
	private ListView mListView;
	private Brasaria_Account_Sea_ListAdapter mListAdapter;
	private ImageView mPullImag;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Holds the position of the last row picked in the dropdown.
	 */
	private int mIndex = 0;
	/**
	 * Loaded once in initView and shared by the adapter, delete and onItemClick, so adapter
	 * positions are indexes into this list.
	 */
	private List<Brasaria_UserInfo> mAllUserList;
	private Brasaria_Account_Sea_TipBoxDialog mAccount_Sea_TipBoxDialog;

	private String mAccount;
	/**
	 * Captured when Enter is pressed, then read again by the member success callback to store the
	 * password, so it must be set before the login request.
	 */
	private String mPwd;
	/**
	 * Comes from the first saved account, or from the last row picked, and chooses the tourist or
	 * member branch in Login_onClick. It stays 0 if no account was loaded.
	 */
	private int userType;
	/**
	 * Holds the JSON text of "userInfo" from the tourist login, so the bind callback, which runs
	 * later, can report it.
	 */
	private String SuccessUserinfo;
	private ImageView mVkLogin;

	/**
	 * The style is looked up through the static mActivity, not through the context passed in.
	 */
	public Brasaria_Account_Sea_SwitchAccountDialog(Context context) {
		super(context,
				Brasaria_GetResId.GetId(mActivity, "brasaria_LoginDialog", "style"));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Account_Sea_SwitchAccountDialog  ==>onCreate ");
		// The content view must be set before initView, because findViewById needs the layout.
		setContentView(
				Brasaria_GetResId.GetId(mActivity, "brasaria_account_sea_switchaccountdialog", "layout"));
		setCanceledOnTouchOutside(false);

		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(mActivity);
		// Applies the user's chosen locale before any text is set, so the labels are shown in that
		// language.
		if (Brasaria_LocaleUtils.needUpdateLocale(mActivity, userLocal)) {
			Brasaria_LocaleUtils.updateEnterLocale(mActivity);
		}
		initView();
		initLinstener();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mListView = new ListView(mActivity);
		// The adapter's delete callback and the item listener both act on this same list object.
		mAllUserList = Brasaria_UserInfo.getUserInfoList(mActivity, false, false);
		mListAdapter = new Brasaria_Account_Sea_ListAdapter(mActivity, mAllUserList, new Brasaria_Account_Sea_ListAdapter.Callback() {

			@Override
			public void click(View v) {
				delete(v);
			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
		// 弹出框
		mPopupWindow = new PopupWindow(mListView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the popup can be dismissed by touching outside it.
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());

		mLinearLayout = (LinearLayout) findViewById(
				Brasaria_GetResId.GetId(mActivity, "brasaria_switchdialog_linearlayout", "id"));

		// Member logins go through this instance and report to mLogin_Net_callback; tourist logins
		// build their own instance.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mActivity, mLogin_Net_callback);

		mEnterButton = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_sea_switch_enter", "id"));
		mNewUserButton = (Button) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_sea_switch_newuser", "id"));
		mFblogin = (ImageView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_sea_switch_fblogin", "id"));
		mGoogleLogin = (ImageView) findViewById(
				Brasaria_GetResId.GetId(mActivity, "brasaria_sea_switch_googlelogin", "id"));
		mUserText = (TextView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_switchdialog_usertext", "id"));
		mPwdText = (TextView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_switchdialog_pwd", "id"));
		mPullImag = (ImageView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_switchdialog_input_pull", "id"));
		mVkLogin = (ImageView) findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_sea_switch_vklogin", "id"));
		
	}

	/**
	 * 赠值给布局
	 */
	private void initData() {
		setUserinfo();
	}

	/**
	 * 设置按钮监听器
	 */
	private void initLinstener() {
		mEnterButton.setOnClickListener(this);
		mNewUserButton.setOnClickListener(this);
		mFblogin.setOnClickListener(this);
		mGoogleLogin.setOnClickListener(this);
		mPullImag.setOnClickListener(this);
		mVkLogin.setOnClickListener(this);
	}

	/**
	 * Asks for confirmation, then removes the tapped row from the list, the adapter and the
	 * database. It also clears both fields, because they may show the removed account.
	 */
	public void delete(final View v) {
		mAccount_Sea_TipBoxDialog = null;
		mAccount_Sea_TipBoxDialog = new Brasaria_Account_Sea_TipBoxDialog(mActivity, true, "",
				"", Brasaria_GetResId.GetString(mActivity, "brasaria_string_sea_isdelete"), new Brasaria_Account_Sea_TipBoxDialog.OnTipClickListener() {

					@Override
					public void onClickConfirm() {
						// The row's tag holds its position in mAllUserList; removing the row moves
						// every later row up by one.
						int location = (Integer) v.getTag();
						Brasaria_UserInfo userinfo = mAllUserList.get(location);
						mAllUserList.remove(location);
						mListAdapter.notifyDataSetChanged();
						mListView.invalidateViews();
						delete(mActivity, userinfo.getUserID());
						mUserText.setText("");
						mPwdText.setText("");
						// With no account left, this dialog closes and the plain login screen is
						// shown instead.
						if (mAllUserList.size() == 0) {
							dismiss();
							Brasaria_Account_Sea_Account.getInstance().Login_Show();
						}
					}

					@Override
					public void onClickCancel() {
						if (mAccount_Sea_TipBoxDialog.isShowing()) {
							mAccount_Sea_TipBoxDialog.dismiss();
						}
					}
				});
		mAccount_Sea_TipBoxDialog.show();
	}

	/**
	 * Deletes every UserInfo row with this user id; a null id skips the delete, but the database
	 * and helper are still closed.
	 */
	public void delete(Context context, String userId) {
		Brasaria_SQLiteOpenHelper helper = new Brasaria_SQLiteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		Logs.i("info", "userId=" + userId);
		if (userId != null) {

			int i = db.delete("UserInfo", "userid = ?", new String[] { userId });
			Logs.i("info", "delete index=" + i);
		}
		db.close();
		helper.close();
	}

	/**
	 * The Enter button and the three image buttons set LoginFlag to LOGINFLAG_OTHER. New User and
	 * the pull arrow only change which screen is shown.
	 */
	@Override
	public void onClick(View v) {
		if (v == mEnterButton) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			Login_onClick();
		} else if (v == mNewUserButton) {
			dismiss();
			Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
		} else if (v == mFblogin) {
			Brasaria_Entry.LoginFlag = Brasaria_Entry.LOGINFLAG_OTHER;
			// Before handing off to a channel login, the first entry of this list is marked as a
			// manual login and saved. The switch screen is then hidden, and the channel is called
			// with "Login", "Sea_GoogleLogin" or "Sea_VkLogin".
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(mActivity, mUserInfo);
			}
			Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
			Brasaria_Entry.getInstance(mActivity).Brasaria_Channel_Spreads("Login");
		}  else if (v == mGoogleLogin) {
			Brasaria_Entry.LoginFlag =Brasaria_Entry.LOGINFLAG_OTHER;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(mActivity, mUserInfo);
			}
			Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
			Brasaria_Entry.LoginFlag=Brasaria_Entry.LOGINFLAG_OTHER;
			Brasaria_Entry.getInstance(mActivity).Brasaria_Channel_Spreads("Sea_GoogleLogin");
		} else if (v==mVkLogin) {
			Brasaria_Entry.LoginFlag =Brasaria_Entry.LOGINFLAG_OTHER;
			List<Brasaria_UserInfo> mUserList = Brasaria_UserInfo.getUserInfoList(mActivity, true, false);
			Logs.i("info", "Login mUserList.size = " + mUserList.size());
			if (mUserList != null && mUserList.size() > 0) {
				Brasaria_UserInfo mUserInfo = mUserList.get(0);
				mUserInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
				Brasaria_UserInfo.save(mActivity, mUserInfo);
			}
			Brasaria_Account_Sea_Account.getInstance().HideSwitchUser();
			Brasaria_Entry.LoginFlag=Brasaria_Entry.LOGINFLAG_OTHER;
			Brasaria_Entry.getInstance(mActivity).Brasaria_Channel_Spreads("Sea_VkLogin");
		} else if (v == mPullImag) {
			// Sets the popup to the width of the input row, so the dropdown lines up under it.
			mPopupWindow.setWidth(mLinearLayout.getWidth());
			mPopupWindow.showAsDropDown(mLinearLayout);
		}
	}

	/** 登陆 */
	private void Login_onClick() {
		// 1显示加载中
		showLoading();
		// Shows the loading view, then branches on userType. A tourist uses quick registration; a
		// member uses the name and password in the fields.
		Logs.i("info", "userType=" + userType);
		if (userType == Brasaria_UserInfo.USER_TYPE_Tourist) {
			Login_TouristQuick();
		} else if (userType == Brasaria_UserInfo.USER_TYPE_Member) {
			// 2获取mPwd与mAccount
			mPwd = mPwdText.getText().toString();
			mAccount = mUserText.getText().toString();
			// 3判断mPwd与mAccount是否为空
			if (!Brasaria_Statics.IsNull(mPwd) && !Brasaria_Statics.IsNull(mAccount)) {
				// A string passes only if each character encodes to one byte in the default
				// charset. For example, "abc" has 3 chars and 3 bytes and passes, while "张三" has 2
				// chars and 6 bytes in UTF-8 and is rejected.
				if (((mPwd.length() == mPwd.getBytes().length)
						&& (mAccount.length() == mAccount.getBytes().length))) {
					// 4请求登陆net接口
					Logs.i("info", "  mAccount = " + mAccount);
					mLoginAuthority_Net.Login(mAccount, mPwd);
				} else {
					Brasaria_Toast
							.makeText(mActivity,
									Brasaria_GetResId.GetString(mActivity, "brasaria_tip_account_notchinese_error"),
									Toast.LENGTH_SHORT);
					CloseLoading();
				}

			} else {
				// If either field is empty, the user is sent to the new-user screen instead of
				// staying here.
				Brasaria_Toast
						.makeText(mActivity, Brasaria_GetResId.GetString(mActivity, "brasaria_dialog_login_up_error"),
								Toast.LENGTH_SHORT);
				CloseLoading();
				dismiss();
				Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
			}
		}
	}

	/**
	 * 游客快速登录
	 */
	private void Login_TouristQuick() {
		// The callback is built first and the request starts at the end. On success, the shared
		// user model is filled in and the bind screen is shown before LoginSuccess is reported.
		Logs.i("info", "Login_TouristQuick ++++++++++");
		showLoading();
		Brasaria_LoginAuthority_Net mTouristAuthority_Net = new Brasaria_LoginAuthority_Net(mActivity, new Brasaria_LoginAuthority_Net.Login_Net_callback() {

			@Override
			public void LoginSuccess(int flag, final String token, JSONObject userinfo) {
				// Stores 0 under "sea_google" in this dialog's own preferences, and closes the
				// dialog before the reply is parsed.
				SaveLoginType_Brasaria(0);
				CloseLoading();
				dismiss();
				// If "userInfo" is missing, LoginFail code 10 is reported and the method returns
				// before the shared model is changed.
				try {
					JSONObject info = userinfo.getJSONObject("userInfo");
					SuccessUserinfo = info.toString();
				} catch (JSONException e) {
					e.printStackTrace();
					Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString(mActivity, "brasaria_LoginFail_Login_Error"));
					return;
				}

				// 将用户基本信息放至数据层UserInfo中
				Brasaria_Entry_Model.getInstance().userInfo.cleanUserInfo();
				// The model is cleared first, so fields from an earlier account do not survive the
				// parse. It is then marked as tourist with automatic login, given a fixed password
				// and saved.
				Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
				Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Tourist);// 设置为游客
				Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
				Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("123456");// 设置不填的密码
				Brasaria_UserInfo.save(mActivity, Brasaria_Entry_Model.getInstance().userInfo);

				// 显示绑定界面
				Brasaria_Account_Sea_Account.getInstance().BingAccount_Show(new Brasaria_Account_Sea_BindAccountDialog.Binding_callback() {

					// Every bind outcome reports LoginSuccess with the same token and stored JSON.
					// Only the welcome text differs: the tourist tip, or the user name after a
					// successful bind.
					@Override
					public void callback(int flag) {
						// 绑定成功与取消绑定一样
						if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_Fail) {
							Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(mActivity, Brasaria_GetResId
									.GetString(mActivity, "brasaria_loginsuccess_tip_tourist"));
							Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
						} else if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_skip) {// 二次登录时的显示
							Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(mActivity, Brasaria_GetResId
									.GetString(mActivity, "brasaria_loginsuccess_tip_tourist"));
							Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
						} else if (flag == Brasaria_Account_Sea_BindAccountDialog.BindMobile_Success) {// 绑定帐号
							Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(mActivity,
									Brasaria_Entry_Model.getInstance().userInfo.getUserName());
							Brasaria_Statics.LoginSuccess(token, SuccessUserinfo);
						}
					}
				});

			}

			@Override
			public void LoginFail(int flag, int code, String msg) {
				CloseLoading();
			}
		});
		mTouristAuthority_Net.RegistQuick("");
	}

	/**
	 * The false argument is passed through to Brasaria_Loading with the login-loading text.
	 */
	private void showLoading() {
		Brasaria_Loading.show_Loading(mActivity,
				Brasaria_GetResId.GetString(mActivity, "brasaria_net_login_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	/**
	 * 获取当前登陆账号
	 */
	private void setUserinfo() {
		// Fills in the first saved account. A tourist shows a placeholder text instead of a name,
		// and the password is set only when it is non-empty.
		if (mAllUserList != null) {
			Logs.i("info", "Login mUserList.size = " + mAllUserList.size());
		}
		// 首先判断mAllUserList是否不为空
		if (mAllUserList != null && mAllUserList.size() > 0) {
			// 取列表中的第一个帐号
			Brasaria_UserInfo mUserInfo = mAllUserList.get(0);
			mUserText.setText(mUserInfo.getUserName());
			if (!TextUtils.isEmpty(mUserInfo.getUserPwd())) {
				mPwdText.setText(mUserInfo.getUserPwd());
			}
			userType = mUserInfo.getUserType();
			if (userType == Brasaria_UserInfo.USER_TYPE_Tourist) {
				mUserText.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_dialog_loading_tip_tourist"));
			}
		}
	}

	/**
	 * On release, Back reports LoginFail code 11 (cancel) and dismisses the dialog. Menu and
	 * Search are consumed. On press or repeat, all three keys are consumed, so the default Back
	 * handling does not run first.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Brasaria_Statics.LoginFail(11,
						Brasaria_GetResId.GetString(mActivity, "brasaria_LoginFail_Login_Cancel"));
				dismiss();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU
					|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Remembers the row, closes the popup and copies that account into the fields. userType is
	 * updated so the next Enter uses that account's login branch.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.mIndex = position;
		mListAdapter.notifyDataSetChanged();
		mListView.invalidateViews();
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		Brasaria_UserInfo userinfo = mAllUserList.get(position);
		Logs.i("info", "userinfo:" + userinfo.toString() + "userType:" + userinfo.getUserType());
		userType = userinfo.getUserType();
		mTouch_callback.onTouch(position, userinfo.getUserName(), userinfo.getUserPwd(), userType);

	}

	/**
	 * Receives the picked row's position, name, password and user type.
	 */
	public static interface PullList_Touch_callback {
		void onTouch(int index, String account, String pwd, int usertype);
	}

	/**
	 * Writes the picked account into the fields. A tourist shows the placeholder text instead of a
	 * name.
	 */
	public Brasaria_Account_Sea_SwitchAccountDialog.PullList_Touch_callback mTouch_callback = new Brasaria_Account_Sea_SwitchAccountDialog.PullList_Touch_callback() {

		@Override
		public void onTouch(int index, String account, String pwd, int usertype) {
			Logs.i("info", "========= mTouch_callback ====");
			mUserText.setText(account);
			if (usertype == Brasaria_UserInfo.USER_TYPE_Tourist) {
				mUserText.setText(Brasaria_GetResId.GetString(mActivity, "brasaria_dialog_loading_tip_tourist"));
			}
			mPwdText.setText(pwd);
		}
	};

	/**
	 * Writes type to key "sea_google" in the preferences file of the same name. commit writes it
	 * synchronously before returning.
	 */
	public void SaveLoginType_Brasaria(int type) {
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences("sea_google",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putInt("sea_google", type);
		editor.commit();// 提交修改
	}

	/**
	 * Handles replies to member logins started from Login_onClick.
	 */
	private Brasaria_LoginAuthority_Net.Login_Net_callback mLogin_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// 保存登陆类型为官方登陆
			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(0);
			// The dialog is closed and the success toast shown before parsing. A bad reply then
			// reports LoginFail code 10 with the dialog already gone.
			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(mActivity,
					mActivity.getString(Brasaria_GetResId.GetId(mActivity, "brasaria_net_login_success", "string")),
					Toast.LENGTH_SHORT);
			String info;
			try {
				info =( userinfo.getJSONObject("userInfo")).toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics.LoginFail(10, Brasaria_GetResId.GetString
								(mActivity, "brasaria_LoginFail_Login_Error"));
				return;
			}
			// The password is taken from mPwd, because the reply is not used for it. The account
			// is saved as a member with automatic login, so the next screen can prefill it.
			Brasaria_Entry_Model.getInstance().userInfo.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_UserInfo.save(mActivity, Brasaria_Entry_Model.getInstance().userInfo);
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(mActivity,
					Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			// The token is read from the model after praseToBaseInfo has filled it from the reply.
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),info);

		}

		// The server code is turned into a message by GetToast_Ucenter, and the user is then sent
		// to the new-user screen.
		@Override
		public void LoginFail(int flag, int code, String msg) {
			CloseLoading();
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mActivity, code);
			Brasaria_Toast.makeText(mActivity, ErroeMsg, Toast.LENGTH_SHORT);
			dismiss();
			Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
		}
	};

}
