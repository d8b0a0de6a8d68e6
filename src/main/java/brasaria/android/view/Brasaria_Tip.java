/*
 * Shows a modal message dialog with a confirm button and a cancel button that can be hidden. Each
 * button dismisses the dialog first and then calls the matching listener method. Touches outside
 * the dialog do nothing, and back, menu and search keys are swallowed, so only the buttons close
 * it.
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

public class Brasaria_Tip extends Dialog {

    /**
	 * @描述 接口类
	 */
	public interface OnTipClickListener {
	    public void onClickConfirm();
	    public void onClickCancel();
	}
    
	private Context mContext;
	/**
	 * When true, the cancel button is set to GONE in onCreate.
	 */
	private boolean mHideCancel;
	private OnTipClickListener mOnTipClickListener;
	private String mConfirmText;
	private String mCancelText;
	private String mTipText;

    /**
     * The listener must be non-null, because both buttons call it without a check.
     */
    public Brasaria_Tip(Context context, boolean HideCancel, String ConfirmText, String CancelText, String TipText,OnTipClickListener Listener) {
        super(context, Brasaria_GetResId.GetId(context, "brasaria_dialog_style_notitle","style"));
        mContext = context;
        mHideCancel = HideCancel;
        mConfirmText = ConfirmText;
        mCancelText = CancelText;
        mTipText = TipText;
        mOnTipClickListener = Listener;
        this.setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_tip","layout"));
        
        Button confirm_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_confirm_btn","id"));
        // Null texts leave the labels from the layout unchanged.
        if (mConfirmText != null)
        	confirm_btn.setText(mConfirmText);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	dismiss();
            	// The dialog is dismissed before the callback runs, so the callback can open
            	// another dialog.
            	mOnTipClickListener.onClickConfirm();
            }
        });
        
        Button cancel_btn = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_cancel_btn","id"));
        if (mCancelText != null)
        	cancel_btn.setText(mCancelText);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	dismiss();
            	mOnTipClickListener.onClickCancel();
            }
        });
        if (mHideCancel == true)
        	cancel_btn.setVisibility(View.GONE);
        
        TextView msg = (TextView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_tip_msg","id"));
        msg.setText(mTipText);
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logs.i("info", "dispatchKeyEvent, KEYCODE == "+event.getKeyCode());
		
		// These keys are consumed on both key down and key up, so back never cancels the dialog.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			return true;
		
		return super.dispatchKeyEvent(event);
	}
}
