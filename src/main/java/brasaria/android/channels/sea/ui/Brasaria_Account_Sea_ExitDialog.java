/*
 * A yes/no prompt with an optional title and a message. Confirm dismisses the prompt and calls
 * Brasaria_Statics.exitGame, while cancel only dismisses it. The title and message are put into a
 * tip layout when the dialog is created.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Sea_ExitDialog extends Dialog {

	private Context mContext = null;
	private String mTitle;
	private String mMsg;

	public Brasaria_Account_Sea_ExitDialog(Context context, int theme) {
		// Both constructors resolve the same no-title style by name from the given context; this
		// one leaves mTitle and mMsg null.
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));

		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	public Brasaria_Account_Sea_ExitDialog(Context context, String title,
			String msg) {
		super(context, Brasaria_GetResId.GetId(context,
				"brasaria_dialog_style_notitle", "style"));

		mContext = context;
		setCanceledOnTouchOutside(false);

		mMsg = msg;
		mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_account_sea_layout_tip", "layout"));

		Locale userLocal = Brasaria_LocaleUtils
				.getUserLocale(Brasaria_Entry_Model.mActivity);
		if (Brasaria_LocaleUtils.needUpdateLocale(
				Brasaria_Entry_Model.mActivity, userLocal)) {
			Brasaria_LocaleUtils
					.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}

		TextView mTitleTextView = (TextView) findViewById(Brasaria_GetResId
				.GetId(mContext, "brasaria_sea_tip_title", "id"));
		// An empty or null title keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
			mTitleTextView.setText(mTitle);
		}

		TextView mMsgTextView = (TextView) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_sea_tip_msg", "id"));
		// A null message shows as empty text, since TextView treats null as empty.
		mMsgTextView.setText(mMsg);
		mMsgTextView.setGravity(Gravity.CENTER_HORIZONTAL);

		Button confirm = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_sea_tip_confirm_btn", "id"));
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first means the dialog is already gone when exitGame runs.
				dismiss();
				Brasaria_Statics.exitGame();
			}
		});

		Button cancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_sea_tip_cancel_btn", "id"));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
