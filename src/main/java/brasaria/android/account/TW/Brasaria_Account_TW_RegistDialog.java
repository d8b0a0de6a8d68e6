/*
 * Shows a dialog where a user enters an account name, password, password confirmation and email,
 * then checks each value in a fixed order and submits them through
 * Brasaria_LoginAuthority_Net.Regist. onCreate binds the views by resource name on the shared
 * activity. onClick drives the checks, the agreement checkbox, the protocol web page and the way
 * back. Each click shows at most one message: the first failing check wins and nothing is sent.
 * The network result arrives in mRegist_Net_callback, which closes the loading indicator and, on
 * success, stores the member's data and reports the login.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.channels.sea.ui.Brasaria_Account_Sea_Webview;
import brasaria.android.account.Brasaria_LoginAuthority_Net;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_RegistDialog  extends Dialog implements
		android.view.View.OnClickListener {
	private final static String Log_Tag = "Brasaria_Account_TW_RegistDialog  ==>";
	private Brasaria_LoginAuthority_Net mLoginAuthority_Net;
	private EditText mAccount_edit; // username input
	private EditText mPwd_edit; // pwd_input
	private EditText mPwdConfirm_edit; // pwd confrim_input
	private EditText mEmali_edit; // emali_input
	
	private Button mRegist_btn;
	private ImageView mAgreement_img;
	private TextView mAgreement_tip;
	private TextView mAgreement_link;
	private ImageView mBack;

	private Context mContext;
	/**
	 * Starts true, so the checkbox is drawn checked and registration is allowed until the user
	 * unchecks it.
	 */
	private Boolean isAgreement = true;
	/**
	 * These four are filled from the inputs only after the agreement check passes. The success
	 * callback reads mPwd and mEmali later, after the network reply, so they must stay fields
	 * rather than locals.
	 */
	private String mPwd;
	private String mAccount;
	private String mEmali;
	private String mConfirmPwd;


	/**
	 * The dialog uses the shared activity from Brasaria_Entry_Model for its style and all
	 * resources, not the context passed in.
	 */
	public Brasaria_Account_TW_RegistDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
		mContext = Brasaria_Entry_Model.mActivity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate ");
		
		// Every findViewById below uses a name from this layout, so renaming a resource means
		// changing the matching string here.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_tw_ourpalmregist", "layout"));
		setCanceledOnTouchOutside(false);
		// The callback is an instance field initializer, so it is already set when passed here.
		// This Net object must exist before any click can reach Regist.
		mLoginAuthority_Net = new Brasaria_LoginAuthority_Net(mContext,
				mRegist_Net_callback);
		//regist_account
		mAccount_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_editText", "id"));
		mAccount_edit.requestFocus();

		//regist_password
		mPwd_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_pwd_editText", "id"));
		mPwd_edit.setTypeface(Typeface.SANS_SERIF);
		
		//regist_emali
		mEmali_edit = (EditText) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_emali_editText", "id"));
		
		//regist_password_confirm
		mPwdConfirm_edit = (EditText) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_pwd_confirm_editText", "id"));
		mPwdConfirm_edit.setTypeface(Typeface.SANS_SERIF);
		
		//regist_button
		mRegist_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_regist_btn", "id"));
		mRegist_btn.setOnClickListener(this);
		
		//agreement_img
		mAgreement_img = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_box", "id"));
		
		//agreement_tip simple context
		mAgreement_tip = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_tip", "id"));
		
		//agreement_link context
		mAgreement_link = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_regist_agreement_tip_ex", "id"));
		
		mAgreement_img.setOnClickListener(this);
		mAgreement_tip.setOnClickListener(this);
		mAgreement_link.setOnClickListener(this);
		// Draws the checkbox from the initial isAgreement value. onClick repeats the same
		// expression after each toggle, so both places must change together.
		mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
				isAgreement ? Brasaria_GetResId.GetId(mContext,
						"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
						.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		mBack = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_login_title_back", "id"));
		mBack.setOnClickListener(this);
	}

	/**
	 * Down and repeat events for back, menu and search are consumed, so they never reach the
	 * default handling. Only the release of back acts: it dismisses this dialog and opens
	 * Ourplam_Account_TW_LoginDialog, so one press switches dialogs once. Other keys and actions
	 * fall through to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				Ourplam_Account_TW_LoginDialog mLoginDialog = new Ourplam_Account_TW_LoginDialog(
						mContext);
				mLoginDialog.show();
				return result;
			case KeyEvent.KEYCODE_MENU:
				return result;
			case KeyEvent.KEYCODE_SEARCH:
				return result;
			default:
				break;
			}
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				return result;
			default:
				break;

			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Matches the clicked view by identity against the stored views; a view that matches none does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == mRegist_btn) {
			// The agreement is tested before any input is read, so an unchecked box blocks every
			// other message and the request.
			if (!isAgreement) {
				Brasaria_Toast.makeText(
						mContext,
						mContext.getString(Brasaria_GetResId.GetId(mContext,
								"brasaria_dialog_regist_readagreement", "string")),
						Toast.LENGTH_SHORT);
			} else {
				
				mPwd = mPwd_edit.getText().toString();
				mAccount =  mAccount_edit.getText().toString();
				mEmali = mEmali_edit.getText().toString();
				mConfirmPwd = mPwdConfirm_edit.getText().toString();
				
				// Account checks run first, then password, confirmation and email. The chain stops
				// at the first failure and shows only its toast.
				if (Brasaria_Statics.IsNull(mAccount)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_null_username"),
									Toast.LENGTH_SHORT);
				} else if (mAccount.length() < 6 || mAccount.length() > 18) {
					// Reached when the length falls outside 6 to 18 characters: "abc12" has 5 and
					// is rejected, while "abc123" passes on.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_username_error"),
									Toast.LENGTH_SHORT);
				}else if (Brasaria_Statics.isSpaces(mAccount)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_username_spaces"),
									Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mAccount)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_username_formaterror"),
									Toast.LENGTH_SHORT);
				} else if (mAccount.length() != mAccount.getBytes().length) {
					// getBytes uses the default charset, UTF-8 on Android, so any non-ASCII
					// character takes more than one byte. For example, "ab中" has length 3 but 5
					// bytes and is rejected here.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_account_notchinese_error"),
									Toast.LENGTH_SHORT);	
				} else if (Brasaria_Statics.IsNull(mPwd)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_null_pwd"),
									Toast.LENGTH_SHORT);
				} else if (mPwd.length() < 6
						|| mPwd.length() > 14) {
					// The password range is 6 to 14 characters, narrower than the account's 18. A
					// 15-character string passes as an account but is rejected here as a password.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_pwd_error"),
									Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isNumeric(mPwd)) {
					Brasaria_Toast
							.makeText(
									mContext,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_regist_tip_pwd_allnum"),
									Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isEnglish(mPwd)) {
					Brasaria_Toast
							.makeText(
									mContext,
									Brasaria_GetResId
											.GetString(mContext,
													"brasaria_regist_tip_pwd_allenglish"),
									Toast.LENGTH_SHORT);
				} else if (Brasaria_Statics.isSpaces(mPwd)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_pwd_spaces"),
									Toast.LENGTH_SHORT);
				} else if (!Brasaria_Statics.isAccount(mPwd)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_pwd_formaterror"),
									Toast.LENGTH_SHORT);
				} else if (mPwd.length() != mPwd.getBytes().length) {
					// Same byte-count test as for the account, and it shows the same message
					// string.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_tip_account_notchinese_error"),
									Toast.LENGTH_SHORT);	
				} else if (Brasaria_Statics.IsNull(mConfirmPwd)) {
					// An empty confirmation gets its own message before the equality test below.
					// That test uses equals, so case and trailing spaces count.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_confirmpwd_error_null"),
									Toast.LENGTH_SHORT);	
				}else if (Brasaria_Statics.IsNull(mConfirmPwd)
						|| !mConfirmPwd.equals(mPwd)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_confirmpwd_error"),
									Toast.LENGTH_SHORT);
				} 
				else if (Brasaria_Statics.IsNull(mEmali)) {
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_username_null_email"),
									Toast.LENGTH_SHORT);
				}
				else if (mEmali.matches("[^@]*")) {
					// matches needs the whole string to fit the pattern, so this fires only when
					// there is no '@' at all. "user.mail" is rejected, while "a@b" or a lone "@"
					// goes on to submission.
					Brasaria_Toast.makeText(
							mContext,
							Brasaria_GetResId.GetString(mContext,
									"brasaria_regist_tip_username_emailerror"),
									Toast.LENGTH_SHORT);
				} else {
					// The loading indicator is shown before the request, and both callback methods
					// close it.
					showLoading();
					// The first argument is sent as an empty string. The result comes back through
					// mRegist_Net_callback, not as a return value.
					mLoginAuthority_Net.Regist("", mAccount, mPwd, mEmali);
				}
			}
		} else if (v == mAgreement_img || v == mAgreement_tip) {
			// Both the checkbox image and the plain tip text toggle the flag, then the image is
			// redrawn. The link text opens the page instead.
			isAgreement = isAgreement ? false : true;
			mAgreement_img.setImageDrawable(mContext.getResources().getDrawable(
					isAgreement ? Brasaria_GetResId.GetId(mContext,
							"brasaria_checkbox_on", "drawable") : Brasaria_GetResId
							.GetId(mContext, "brasaria_checkbox_off", "drawable")));
		} else if (v == mAgreement_link) {
			
			Brasaria_Account_Sea_Webview mWebview = new Brasaria_Account_Sea_Webview(
					mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			// The page address is the user URL from the entry model's init data with
			// "/sdk/toProtocol.do" appended. It is shown in a fullscreen webview over this dialog.
			mWebview.show_webview(Brasaria_Entry_Model.getInstance()
					.netInitData.getUser_url() +"/sdk/toProtocol.do");
		}else if (v == mBack) {
			// Behaves like releasing the back key: this dialog closes and a new login dialog is
			// shown.
			dismiss();
			Ourplam_Account_TW_LoginDialog mLoginDialog = new Ourplam_Account_TW_LoginDialog(
					mContext);
			mLoginDialog.show();
		}
	}

	// mRegist_Net_callback
	private Brasaria_LoginAuthority_Net.Login_Net_callback mRegist_Net_callback = new Brasaria_LoginAuthority_Net.Login_Net_callback() {

		@Override
		public void LoginSuccess(int flag, String token, JSONObject userinfo) {
			// The loading indicator closes and the dialog is dismissed before the response is
			// read, so the dialog is gone even if parsing below fails.
			CloseLoading();
			dismiss();
			Brasaria_Toast.makeText(
					mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_net_Regist_success", "string")),
					Toast.LENGTH_SHORT);
			String info;
			try {
				// The "userInfo" child becomes the string passed to LoginSuccess. If it is absent,
				// failure is reported with code 10 and nothing is saved.
				info = userinfo.getJSONObject("userInfo").toString();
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
			// praseToBaseInfo gets the whole response, not the child object. Then the user is
			// marked a member with automatic login and given the password and email captured at
			// submit time.
			Brasaria_Entry_Model.getInstance().userInfo
			.praseToBaseInfo(userinfo);
			Brasaria_Entry_Model.getInstance().userInfo
			.setUserType(Brasaria_UserInfo.USER_TYPE_Member);
			Brasaria_Entry_Model.getInstance().userInfo.setUserPwd(mPwd);
			Brasaria_Entry_Model.getInstance().userInfo.setUserEmail(mEmali);
			Brasaria_Entry_Model.getInstance().userInfo
			.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_AUTOM);

			// 更新该账户 类型及用户名
			Brasaria_UserInfo.save(mContext,
					Brasaria_Entry_Model.getInstance().userInfo);
			// Runs only after the save above, with the token taken from the user info just filled
			// in.
			Brasaria_Statics.LoginSuccess(Brasaria_Entry_Model.getInstance().userInfo
					.getUserToken(), info);
		}

		@Override
		public void LoginFail(int flag, int code, String msg) {
			// On failure the dialog stays open with its inputs, so the user can correct them and
			// submit again. GetToast_Ucenter turns the code into the toast text.
			CloseLoading();
        	String ErroeMsg = Brasaria_Statics.GetToast_Ucenter(mContext, code);
			Brasaria_Toast.makeText(mContext, ErroeMsg,
					Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Paired with CloseLoading. Both go through static Brasaria_Loading calls, so this dialog
	 * holds no reference to the indicator.
	 */
	private void showLoading() {
		Brasaria_Loading
				.show_Loading(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_net_Regist_loading"), false);
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

}
