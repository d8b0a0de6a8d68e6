/*
 * A sign-up style dialog that binds a username and password to the session whose token is held in
 * Brasaria_Entry_Model's shared user info. The bind button checks both fields against a fixed
 * chain of rules, stops at the first one that fails and shows its toast. When all rules pass it
 * shows a loading indicator and sends the request through Brasaria_LoginAuthority_Net, which
 * answers on mBind_Net_callback. On success the shared user info is rewritten and saved, and the
 * caller's Binding_callback gets BindMobile_Success after a delay. The close icon and the back key
 * dismiss the dialog and report BindMobile_skip.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import org.json.JSONObject;

import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_BindAccountDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static final String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	/**
	 * Result codes handed to Binding_callback.callback: the close icon and the back key send 1,
	 * and a successful bind sends 3.
	 */
	public static final int BindMobile_skip = 1;
	public static final int BindMobile_Fail = 2;
	public static final int BindMobile_Success = 3;

	private EditText mAccount_edit;
	private EditText mPwd_edit;
	private Button mBind_btn;
	private ImageView mClose;
	private ImageView mLook_Pwd;
	private Button mSkip_btn;

	/**
	 * True means the password is shown as plain text, so the password starts out visible; each tap
	 * on the eye icon flips it.
	 */
	private Boolean isLookPwd = true;
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	/**
	 * Milliseconds between a successful bind and the BindMobile_Success callback.
	 */
	private static final int Wait_time = 3000;
	/**
	 * Captured on each bind press and read again in LoginSuccess, so the saved credentials are the
	 * ones that were sent to BindAccount.
	 */
	private String mAccount;
	private String mPwd;

	public Brasaria_Account_Sea_BindAccountDialog(Context context,
			Binding_callback callback) {
		// The style is resolved by name against the shared activity rather than against the passed
		// context.
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		this.mCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Account_TW_RegistDialog  ==>onCreate ");

		setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_account_sea_layout_bindaccountdialog", "layout"));

		// Touches outside do not close the dialog, so it only ends through the close icon, the
		// back key or a successful bind, and each of these reports a result.
		setCanceledOnTouchOutside(false);

		// Reapplies the user's stored locale to the shared activity when needUpdateLocale says it
		// differs, so strings looked up later through that activity, such as the toasts, follow
		// it.
		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		// initView must run first because initListener dereferences the views that initView finds.
		initView();
		initListener();
	}

	private void initView() {
		// Field initializers run before the constructor body, so mBind_Net_callback is already set
		// when it is passed here.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(
				Brasaria_Entry_Model.mActivity, mBind_Net_callback);

		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_editText", "id"));
		mAccount_edit.requestFocus();

		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);

		mBind_btn = (Button) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_bindnow_button", "id"));

		mClose = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_title_close", "id"));

		mLook_Pwd = (ImageView) findViewById(Brasaria_GetResId.GetId(
				Brasaria_Entry_Model.mActivity,
				"brasaria_binddialog_input_see", "id"));

		// The icon and the transformation are both derived from isLookPwd so the first state
		// matches; onClick repeats the same logic after each toggle.
		mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
				.getResources().getDrawable(
						isLookPwd ? Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_account_sea_icon_eye_open",
								"drawable") : Brasaria_GetResId.GetId(
								Brasaria_Entry_Model.mActivity,
								"brasaria_account_sea_icon_eye_close",
								"drawable")));

		if (isLookPwd) {
			// HideReturnsTransformationMethod leaves the characters readable, and
			// PasswordTransformationMethod masks them.
			mPwd_edit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			mPwd_edit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}

	}

	private void initListener() {
		mBind_btn.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mLook_Pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSkip_btn) {
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		} else if (v == mBind_btn) {

			// Both fields are read again on every press; exactly one toast is shown for the first
			// failing rule, and the dialog stays open for another try.
			mPwd = mPwd_edit.getText().toString();
			mAccount = mAccount_edit.getText().toString();

			if (Brasaria_Statics.IsNull(mAccount)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_username"),
						Toast.LENGTH_SHORT);
			} else if ((mAccount.length() < 6 || mAccount.length() > 18)) {
				// The account must be 6 to 18 characters inclusive, so a 5-character name fails
				// here and an 18-character one passes.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_username_error"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.isSpaces(mAccount)) {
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
				// getBytes uses the platform default charset (UTF-8 on Android), where any
				// non-ASCII character takes several bytes, so "ab中cdef" is 7 chars but 9 bytes and
				// is rejected.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
			} else if (Brasaria_Statics.IsNull(mPwd)) {
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_regist_tip_null_pwd"),
						Toast.LENGTH_SHORT);
			} else if ((mPwd.length() < 6 || mPwd.length() > 14)) {
				// The password must be 6 to 14 characters inclusive, a narrower upper bound than
				// the account's 18.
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
				// Same byte-versus-char test as the account check, and it shows the same toast
				// key.
				Brasaria_Toast.makeText(
						Brasaria_Entry_Model.mActivity,
						Brasaria_GetResId.GetString(
								Brasaria_Entry_Model.mActivity,
								"brasaria_tip_account_notchinese_error"),
						Toast.LENGTH_SHORT);
			} else {
				// The loading indicator stays up until one of the two callback methods closes it.
				showLoading();
				// The bind request carries the current session token from the shared user info,
				// plus the validated name and password.
				mLoginAuthority_Net.BindAccount(
						Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
						mAccount, mPwd);

			}

		} else if (v == mLook_Pwd) {
			// Flips the flag, then applies the matching transformation and icon.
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
			mLook_Pwd.setImageDrawable(Brasaria_Entry_Model.mActivity
					.getResources().getDrawable(
							isLookPwd ? Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_account_sea_icon_eye_open",
									"drawable") : Brasaria_GetResId.GetId(
									Brasaria_Entry_Model.mActivity,
									"brasaria_account_sea_icon_eye_close",
									"drawable")));

		} else if (v == mClose) {
			// Behaves like the back key: the dialog is dismissed first, then BindMobile_skip is
			// reported.
			dismiss();
			if (mCallback != null) {
				mCallback.callback(BindMobile_skip);
			}
		}

	}

	private void showLoading() {
		Brasaria_Loading.show_Loading(
				Brasaria_Entry_Model.mActivity,
				Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
						"brasaria_dialog_binding_email"), false);

	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	private Brasaria_LoginAuthority_Net.Login_Net_callback mBind_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// The loading indicator and the dialog close before the shared user info is rewritten
			// as a member with the auto-login flag, the new name and password and an empty email,
			// and then saved.
			CloseLoading();

			dismiss();

			Brasaria_Entry_Model.getInstance().userInfo.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail("");
			Brasaria_Entry_Model.getInstance().userInfo.setUserName(mAccount);
			Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity,
					Brasaria_Entry_Model.getInstance().userInfo);

			Brasaria_Toast.makeText_ex(
					Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
							"brasaria_string_sea_bindaccount_success"),
					Toast.LENGTH_SHORT);

			if (mCallback != null) {
				// Posting through runOnUiThread means the new Handler binds to the main looper, so
				// the callback runs on the UI thread 3000 ms later, after the success toast has
				// shown.
				Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								mCallback.callback(BindMobile_Success);

							}
						}, Wait_time);
					}
				});
			}

		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// On failure only the loading indicator closes; the dialog and its input stay, so the
			// user can correct the fields and press bind again. The toast text is mapped from the
			// error code by GetToast_Ucenter.
			CloseLoading();

			String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(
					Brasaria_Entry_Model.mActivity, code);

			Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, ErroeMsg,
					Toast.LENGTH_SHORT);
		}
	};

	public interface Binding_callback {
		void callback(int result);
	}

	/**
	 * Assigned only in the constructor and possibly null, which is why every use is guarded.
	 */
	private Binding_callback mCallback;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on only at ACTION_UP, where it dismisses and reports a skip. DOWN and
		// MULTIPLE events for back, menu and search are consumed, so Dialog's own back handling
		// never cancels it without a callback. Menu and search are swallowed in both phases.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				dismiss();
				if (mCallback != null) {
					mCallback.callback(BindMobile_skip);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
					|| (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
				return true;

			}

		}

		// All other keys, including typing into the fields, go through normal dispatch.
		return super.dispatchKeyEvent(event);
	}
}
