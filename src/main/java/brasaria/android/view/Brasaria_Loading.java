/*
 * Keeps at most one loading dialog at a time in a static field. show_Loading dismisses any current
 * dialog, then builds and shows a new one. stop_Loading dismisses it unless
 * Brasaria_Entry_Model.mActivity is null or finishing. Errors during show or dismiss are caught
 * and dropped, so failures leave no trace beyond mDialog's state.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Loading {
	/**
	 * The single shared dialog. show_Loading sets it, and a successful dismiss resets it to null.
	 */
	private static Dialog mDialog = null;
	
	/**
	 * Builds a dialog with an animated image and optional text. flag controls whether the back key
	 * can cancel it.
	 */
	private static Dialog createLoadingDialog(Context context, String msg, boolean flag) {
    	
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_loading", "layout"), null);// 得到加载view
		// Only this inner layout from the inflated view becomes the dialog content, filling the
		// parent in both directions.
		LinearLayout layout = (LinearLayout) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loading", "id"));// 加载布局

		ImageView spaceshipImage = (ImageView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id")); 
		TextView tipTextView = (TextView) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingmsg", "id"));// 加载提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,  Brasaria_GetResId.GetId(context, "brasaria_loading_anim", "anim"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// A null msg hides the text view, so only the animation shows.
		if(msg == null){
			tipTextView.setVisibility(View.GONE);
		}else{
			tipTextView.setText(msg);// 设置加载信息
		}

		Dialog loadingDialog = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));

		loadingDialog.setCancelable(flag);// 可以用“返回键”取消还是不能用手机的“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
		
    }
    
	public static void show_Loading(Context context, String msg, boolean flag){
    	// Any earlier dialog is closed first, so repeated calls never stack dialogs.
    	if(mDialog != null){
    		try{
    		mDialog.dismiss();
    		mDialog = null;
    		}catch(Exception e){
    			
    		}
    	}
    	Logs.i("info", "msg == " + msg + ", con == " + context);
    	try{
    	mDialog = createLoadingDialog(context, msg, flag);
    	mDialog.show();
    	}catch(Exception ee){}
    }
    
	public static void stop_Loading(){
		// When no activity is set, or it is finishing, nothing is dismissed and mDialog keeps its
		// reference.
		if(mDialog != null && Brasaria_Entry_Model.mActivity != null){
			if(Brasaria_Entry_Model.mActivity.isFinishing()) 
			{
				return;
			}
			try{
			mDialog.dismiss();
			mDialog = null;
			}catch(Exception e){
				
			}
		}
    }
}
