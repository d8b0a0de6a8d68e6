/*
 * Shows a modal tip dialog whose message and confirm/cancel button labels come from the caller.
 * Its style, layout and view ids are looked up by name at runtime through Brasaria_GetResId.
 * Button taps go to the caller's OnTipClickListener. Touches outside the dialog and the back,
 * search and menu keys are all ignored.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Closure_Tip extends Dialog {
	
	private String mConfirmText,mCancelText,mTipText;
	private OnTipClickListener mOnTipClickListener;
	private Context mContext;
	private boolean mHideExitGame;
	
	public Brasaria_Account_Closure_Tip(Context context, boolean hideexitgame, String confirm,
                                       String cancel, String tiptext, OnTipClickListener ClickListener) {
		// The dialog style is resolved by resource name, so a missing
		// "brasaria_dialog_style_notitle" style breaks construction.
		super(context,Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle", "style"));
		mContext = context;
		mHideExitGame=hideexitgame;
		mConfirmText=confirm;
		mCancelText=cancel;
		mTipText=tiptext;
		mOnTipClickListener=ClickListener;
		
		// Touching outside the dialog does not close it.
		this.setCanceledOnTouchOutside(false);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip", "layout"));
		
		Button confirm = (Button)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn", "id"));
		// A null label keeps the button text defined in the layout.
		if(mConfirmText != null){
			confirm.setText(mConfirmText);
		}
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the callback sees it
				// already closed.
				dismiss();
				mOnTipClickListener.onClickConfirm();
			}
		});
		
		// With hideexitgame true, the confirm button is removed from the layout (GONE), leaving
		// cancel as the visible choice.
		if(mHideExitGame)
		{
			confirm.setVisibility(View.GONE);
		}
		
		Button cancel = (Button)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn", "id"));
		if(mCancelText != null){
			cancel.setText(mCancelText);
		}
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel does not dismiss the dialog; the listener must close it if needed.
				mOnTipClickListener.onClickCancel();
			}
		});
		
		TextView view = (TextView)this.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg", "id"));
		view.setText(mTipText);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == "+event.getKeyCode());
		
		// Returning true consumes these three keys, so back cannot close the dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_MENU){
			//屏蔽返回键、搜索键和菜单键
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public interface OnTipClickListener{
		public void onClickConfirm();
		public void onClickCancel();
	}
}
