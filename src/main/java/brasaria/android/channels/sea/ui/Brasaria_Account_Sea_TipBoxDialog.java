/*
 * Shows a modal tip with a message and two buttons, and turns each button press into a call on the
 * supplied listener once the dialog is gone. The constructor stores the texts and the listener,
 * and onCreate inflates the layout and binds them. The key handler swallows back, menu and search,
 * so those keys cannot be used to leave the tip.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_TipBoxDialog extends Dialog{

	private Context mContext;


	private String mConfirmText;
	private String mCancelText;
	private String mTipText;

	private OnTipClickListener mOnTipClickListener;


	public Brasaria_Account_Sea_TipBoxDialog(Context context, boolean hidecancel, String confirm, String cancel, String tiptext, OnTipClickListener ClickListener) {
		super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;	

		mConfirmText = confirm;
		mCancelText = cancel;
		mTipText = tiptext;

		mOnTipClickListener = ClickListener;

		// With outside touches disabled here and back swallowed in dispatchKeyEvent, the two
		// buttons are the user's way out of the tip.
		setCanceledOnTouchOutside(false);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_tipdialog", "layout"));

		// Compares the locale returned for the user with the entry activity's locale, and
		// refreshes that activity's locale only when the two differ.
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)) {
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		//确定按钮
		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_confirm_btn", "id"));
		// A null or empty text leaves the label that comes from the layout.
		if (!TextUtils.isEmpty(mConfirmText))
			confirm.setText(mConfirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs with the dialog already closed; a null
				// listener would throw here on click, so one must be passed in.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});

		//取消按钮
		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tipdialog_cancel_btn", "id"));
		if (!TextUtils.isEmpty(mCancelText))
			cancel.setText(mCancelText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mOnTipClickListener.onClickCancel();
			}
		});

		TextView view = (TextView)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_sea_tip_msg", "id"));
		view.setText(mTipText);
	}




	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == " + event.getKeyCode());
		// These three keys are consumed by returning true without dispatching them; every other
		// key goes through normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {

		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}



	public interface OnTipClickListener {
		public void onClickConfirm();
		public void onClickCancel();
	}


}
