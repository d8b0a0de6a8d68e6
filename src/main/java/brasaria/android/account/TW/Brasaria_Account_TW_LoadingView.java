/*
 * Keeps at most one loading dialog in a static field. show_Loading dismisses any existing dialog
 * before building a new one, which shows an animated image, the given text and a switch-user area
 * that calls the callback registered through Setuser_callback. stop_Loading dismisses the dialog
 * only while Brasaria_Entry_Model.mActivity exists and is not finishing.
 */
package brasaria.android.account.TW;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_TW_LoadingView {
	
	/***自动登录中, 点击切换用户回调*/
	private static Swittch_user_callback mSwittch_user_callback;
	/**
	 * Shared by all callers; a new show_Loading replaces whatever dialog was showing before.
	 */
	private static Dialog mDialog = null;
	public interface Swittch_user_callback {
		public void OnClickListener();
	}
	
	
	private static Dialog createLoadingDialog(Context context, String text, boolean is_cancel) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_account_tw_loading", "layout"), null);
		LinearLayout layout = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_account_loading", "id"));
		ImageView spaceshipImage = (ImageView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
		TextView tipTextView = (TextView)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_username", "id"));
		LinearLayout swittchlayout = (LinearLayout)v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_swittch_user", "id"));
		
		// The static callback is read at click time, so a callback registered after the dialog is
		// shown still takes effect.
		swittchlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSwittch_user_callback != null) {
					mSwittch_user_callback.OnClickListener();
				}
			}
		});
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));//加载动画资源
		
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(text);
		Dialog loadingDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_account_loading_style", "style"));
		DisplayMetrics dm = new DisplayMetrics();  
		dm=context.getApplicationContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;  
        int h = dm.heightPixels;
		Window win = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Shifts the window's vertical offset by one eighth of the screen height; on a screen 1920
		// px high the offset changes by -240.
		lp.y -= (h/8);
		if (Brasaria_Statics.IsLANDSCAPE()) {
			// Width is 70% of the screen width in landscape and 90% otherwise; a 1080 px wide
			// portrait screen gives 972 px.
			lp.width = (w*7)/10;
		} else {
			lp.width = (w*9)/10;
		}
		win.setAttributes(lp);
		loadingDialog.setCancelable(is_cancel);// 是否可以用“返回键”取消
		// The content width is set to the same width as the window, with height wrapping the
		// content.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(lp.width, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		return loadingDialog;

	}
	
	public static void Setuser_callback(Swittch_user_callback callback) {
		mSwittch_user_callback = callback;
	}
	
	public static void show_Loading (Context con, String username, boolean isCancel) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		Logs.i("info", "username == "+username+", con == "+con);
		// Any exception from building or showing the dialog is ignored. If creation throws,
		// mDialog stays null after the reset above.
		try {
			mDialog = createLoadingDialog(con, username, isCancel);
			mDialog.show();
		} catch (Exception e) {
		}
	}
	
	public static void stop_Loading() {
		// When the entry activity is null or finishing, nothing is dismissed and mDialog keeps its
		// reference.
		if(mDialog != null && Brasaria_Entry_Model.mActivity != null && !Brasaria_Entry_Model.mActivity.isFinishing())
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
