/*
 * Runs the account-registration dialog: the user types an account and password, and tapping
 * register runs a fixed chain of local checks in which the first failure shows a toast and stops.
 * If every check passes, a loading indicator is shown and Brasaria_LoginAuthority_Net.Regist is
 * called. Its result comes back through mRegist_Net_callback, which either stores the new user and
 * reports a login or shows an error toast. The agreement and password-visibility flags are toggled
 * by taps and mirrored in their icons. Both the back key and the back button use isBack to choose
 * where the flow returns.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.channels.sea.account.Brasaria_Account_Sea_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_RegistDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_Sea_RegistDialog  ==>";
	private EditText mAccount_edit, mPwd_edit;
	private Button mBackButon, mRegist_btn;
	private TextView mAgreement_link;

	private String mAccount, mPwd;
	private ImageView mAgreement_img, mLook_Pwd;
	/**
	 * isAgreement starts true, so registering works without touching the tick icon. isLookPwd
	 * starts false, so the password begins masked.
	 */
	private Boolean isAgreement = true, isLookPwd = false;
	/**
	 * Created in initView and bound to mRegist_Net_callback, so every registration result arrives
	 * in that callback.
	 */
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Chooses the exit route: false goes back to the login dialog through Login_Show, and true
	 * calls SwitchNewUser instead.
	 */
	private boolean isBack = false;

	/**
	 * With no flag, isBack is false, so backing out reopens the login dialog.
	 */
	public Brasaria_Account_Sea_RegistDialog(Context context) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
		this.isBack = false;
	}

	/**
	 * Passing true makes backing out call SwitchNewUser instead of Login_Show.
	 */
	public Brasaria_Account_Sea_RegistDialog(Context context, boolean isback) {
		super(
				context,
				Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
						"brasaria_LoginDialog", "style"));
		this.isBack = isback;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView because findViewById only finds views once the
		// layout is inflated. initListener must follow initView because it uses the fields that
		// initView assigns.
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		this.setContentView(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_registerdialog", "layout"));
		// Touching outside does not close the dialog, so it closes only through the back paths or
		// a successful registration.
		this.setCanceledOnTouchOutside(false);
		// reapply the user's chosen locale if the activity's differs
		Locale userLocale = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity,
				userLocale))
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		initView();
		initListener();
	}

	private void initView() {
		// mRegist_Net_callback is a field initializer, so it is already set before onCreate
		// reaches this line.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mRegist_Net_callback);
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_user_editText", "id"));
		mAccount_edit.requestFocus();
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_regist_button", "id"));
		mBackButon = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_sea_regist_back", "id"));
		mAgreement_img = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_remember_box", "id"));
		mAgreement_link = (TextView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_agreement_tip_ex", "id"));
		// The tick icon is picked from isAgreement, so the first image matches the starting state
		// (open, because the flag starts true).
		mAgreement_img
				.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								isAgreement ? Brasaria_GetResId
										.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_account_sea_icon_ok_open",
												"drawable")
										: Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_account_sea_icon_ok_close",
														"drawable")));
		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_registerdialog_input_see", "id"));
		mLook_Pwd
				.setImageDrawable(Brasaria_Entry_Model.mActivity
						.getResources()
						.getDrawable(
								isLookPwd ? Brasaria_GetResId
										.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_account_sea_icon_eye_open",
												"drawable")
										: Brasaria_GetResId
												.GetId(Brasaria_Entry_Model.mActivity,
														"brasaria_account_sea_icon_eye_close",
														"drawable")));
		// Applies the starting visibility: HideReturnsTransformationMethod shows plain text, and
		// PasswordTransformationMethod masks each character.
		if (isLookPwd) {
			mPwd_edit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	private void initListener() {
		mAgreement_img.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
		mRegist_btn.setOnClickListener(this);
		mBackButon.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// flag is never changed, so every branch that returns early consumes the event.
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Back is handled on key release: the dialog is dismissed first, then the isBack route
			// opens the next screen, the same as the back button in onClick.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(!isBack){
					this.dismiss();
					Brasaria_Account_Sea_Account.getInstance().Login_Show();
					return flag;
				}else{
					this.dismiss();
					Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
				}
				return flag;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
					|| event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return flag;
			}
		}
		// The press and repeat events for back, search and menu are also consumed, so the default
		// Dialog handling never sees any part of these keys. All other keys go to super, so typing
		// in the fields works normally.
		if ((event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event
						.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
			return flag;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Checks run top to bottom and only the first failing one shows a toast. For example,
		// account "ab" fails the 6–18 length rule and no request is sent. The account is checked
		// before the password. The agreement check comes before everything else, so with the tick
		// cleared, no field is read.
		if (v == mRegist_btn) {
			if (!isAgreement) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_Entry_Model.mActivity
								.getString(Brasaria_GetResId
										.GetId(Brasaria_Entry_Model.mActivity,
												"brasaria_dialog_regist_readagreement",
												"string")),
						Toast.LENGTH_SHORT);

			} else {
				mPwd = mPwd_edit.getText().toString();
				mAccount = mAccount_edit.getText().toString();
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_null_username"),
							Toast.LENGTH_SHORT);
				} else if (mAccount.length() < 6 || mAccount.length() > 18) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_error"),
							Toast.LENGTH_SHORT);
				}  else if (Brasaria_Statics.isSpaces(mAccount)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_spaces"),
							Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mAccount)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_username_formaterror"),
							Toast.LENGTH_SHORT);
				} else if (mAccount.length() != mAccount.getBytes().length) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_tip_account_notchinese_error"),
							Toast.LENGTH_SHORT);
				}
				else if (Brasaria_Statics.IsNull(mPwd)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_null_pwd"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() < 6 || mPwd.length() > 14) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_error"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isNumeric(mPwd)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_allnum"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isEnglish(mPwd)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_allenglish"),
							Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mPwd)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_spaces"),
							Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mPwd)) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_regist_tip_pwd_formaterror"),
							Toast.LENGTH_SHORT);
				} else if (mPwd.length() != mPwd.getBytes().length) {
					Brasaria_Toast.makeText(
							Brasaria_Entry_Model.mActivity,
							Brasaria_GetResId.GetString(
									Brasaria_Entry_Model.mActivity,
									"brasaria_tip_account_notchinese_error"),
							Toast.LENGTH_SHORT);
				} else {
					// The loading indicator is shown before the request and closed in both
					// callback paths. mPwd keeps the submitted password, which LoginSuccess later
					// stores.
					showLoading();
					mLoginAuthority_Net.Regist("", mAccount, mPwd,"");
				}

			}
		} else if (v == mAgreement_img) {
			// Only flips the flag and swaps the icon. The new value is read at the next register
			// tap.
			isAgreement = isAgreement ? false : true;
			mAgreement_img
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isAgreement ? Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity,
													"brasaria_account_sea_icon_ok_open",
													"drawable")
											: Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_account_sea_icon_ok_close",
															"drawable")));
		} else if (v == mAgreement_link) {
			// The protocol page opens in a full-screen translucent Brasaria_Account_Sea_Webview
			// built from the server's user URL. This dialog is not dismissed and stays beneath it.
			Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
					Brasaria_Entry_Model.mActivity,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			mWebview.show_webview(Brasaria_Entry_Model.getInstance().
					netInitData.getUser_url() + "/sdk/toProtocol.do");
		} else if (v == mLook_Pwd) {
			// Flips the visibility flag, then updates the field's transformation and the eye icon
			// together so they stay in step.
			isLookPwd = isLookPwd ? false : true;
			if (isLookPwd) {
				mPwd_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mPwd_edit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mLook_Pwd
					.setImageDrawable(Brasaria_Entry_Model.mActivity
							.getResources()
							.getDrawable(
									isLookPwd ? Brasaria_GetResId
											.GetId(Brasaria_Entry_Model.mActivity,
													"brasaria_account_sea_icon_eye_open",
													"drawable")
											: Brasaria_GetResId
													.GetId(Brasaria_Entry_Model.mActivity,
															"brasaria_account_sea_icon_eye_close",
															"drawable")));
		} else if (v == mBackButon) {
			// Same routing as the back key in dispatchKeyEvent: the dialog is dismissed, then the
			// flow returns either to login or to SwitchNewUser.
			if (!isBack) {
				this.dismiss();
				Brasaria_Account_Sea_Account.getInstance().Login_Show();
			} else {
				this.dismiss();
				Brasaria_Account_Sea_Account.getInstance().SwitchNewUser();
			}

		}
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int type, String token,
				JSONObject jsonInfoAll) {
			// On success, the login type is saved as 0, the loading indicator is closed, the
			// dialog is dismissed and the success toast is shown. All of this happens before the
			// response is parsed.
			Brasaria_Account_Sea_Account.getInstance().SaveLoginType_Brasaria(0);
			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.mActivity
					.getString(Brasaria_GetResId
							.GetId(Brasaria_Entry_Model.mActivity,
									"brasaria_net_Regist_success", "string")), Toast.LENGTH_SHORT);
			String mUserInfo = "";
			try {
				// Only the nested "userInfo" object is kept as a string for the final LoginSuccess
				// report. If it is missing, LoginFail is reported with code 10 and the method
				// returns, so nothing is saved.
				mUserInfo = jsonInfoAll.getJSONObject("userInfo").toString();
			} catch (JSONException e) {
				e.printStackTrace();
				Brasaria_Statics
						.LoginFail(
								10,
								Brasaria_GetResId
										.GetString(
												Brasaria_Entry_Model.mActivity,
												"brasaria_LoginFail_Login_Error"));
				return;
			}
			// The whole response is parsed into the shared userInfo. Type, password, email and the
			// auto-login flag are then overwritten so that save persists those values.
			Brasaria_Entry_Model.getInstance().userInfo
					.praseToBaseInfo(jsonInfoAll);
			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,Brasaria_Entry_Model.getInstance().userInfo);
			// Shows the welcome frame with the stored user name, then reports the token and the
			// userInfo JSON as a successful login.
			Brasaria_Account_Sea_WelcomeFloatFrame.getInstance().Show(
					Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo.getUserName());
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
					mUserInfo);
		}

		@Override
		public void LoginFail(int type, int status_code, String message) {
			// The toast text comes from status_code through GetToast_Ucenter, and the message
			// argument is not used. The dialog stays open, so the user can edit the fields and try
			// again.
			CloseLoading();
			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(Brasaria_Entry_Model.mActivity, status_code);
			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErroeMsg,
					Toast.LENGTH_SHORT);
		}

	};

	private void showLoading() {
		// Uses the registration loading string. Brasaria_Loading holds a single indicator, which
		// stop_Loading in CloseLoading takes down.
		Brasaria_Loading
				.show_Loading(Brasaria_Entry_Model.mActivity,Brasaria_GetResId.GetString(
						Brasaria_Entry_Model.mActivity,
						"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}
}
