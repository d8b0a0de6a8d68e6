/*
 * Shows a loading dialog with a spinning image, an optional welcome line and a tappable
 * switch-user area. The caller may register a Swittch_user_callback, then calls show_Loading or
 * show_Loading_GoneAccount. Both of these call show() first, which runs onCreate on the first
 * show, so Username_Tip exists before its text or visibility is set. stop_Loading dismisses only
 * while the shared activity exists and is not finishing.
 */
package brasaria.android.channels.sea.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Account_Sea_AuthLoginDialog extends Dialog  implements View.OnClickListener {
	private TextView Username_Tip;
	private LinearLayout swittchlayout;
	/**
	 * Stays null until Setuser_callback is called, and onClick checks for that.
	 */
	private Swittch_user_callback mSwittch_user_callback;
	
	public  interface Swittch_user_callback
	{
		 void OnClickListener();	
	}
	
	public void Setuser_callback(Swittch_user_callback callback){
		mSwittch_user_callback=callback;
	}

	
	public Brasaria_Account_Sea_AuthLoginDialog(Context context) {
		super(context, Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
				"brasaria_LoginDialog", "style"));
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views by name.
		this.setContentView(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
	    		"brasaria_account_sea_layout_authlogindialog", "layout"));
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(Brasaria_Entry_Model.mActivity);
		if(Brasaria_LocaleUtils.needUpdateLocale(Brasaria_Entry_Model.mActivity, userLocal)){
			Brasaria_LocaleUtils.updateEnterLocale(Brasaria_Entry_Model.mActivity);
		}
		initView();
		initListener();	
	}

	
	private void initView(){
		  ImageView spaceshipImage = (ImageView) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
			            "brasaria_loadingimg", "id"));
		   Username_Tip = (TextView) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
					"brasaria_username_tip", "id"));
		   swittchlayout = (LinearLayout) this.findViewById(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
					"brasaria_swittch_user", "id"));
		   
		    // The animation is loaded by resource name and started once at creation, so it runs
		    // for as long as the dialog is shown.
		    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(Brasaria_Entry_Model.mActivity,  
		    		Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity,
		    				"brasaria_loading_anim", "anim"));  
		    spaceshipImage.startAnimation(hyperspaceJumpAnimation);		
	}
	
	
	private void initListener()
	{
		swittchlayout.setOnClickListener(this);
	}

	
	/**显示加载框及欢迎语**/
	public void show_Loading(Context con,String username,boolean Cancel){
		   Logs.i("info", "username == "+username +", con == "+con);
		   show();
		   // Cancelability is applied after show(). Passing true lets back or an outside touch
		   // close the loading dialog.
		   this.setCancelable(Cancel);
		   // The welcome string and username are joined with no separator, so a null username
		   // appears as the text "null".
		   Username_Tip.setText(Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity,
		     "brasaria_string_sea_welcome")+username);
   		
 	}

	/**显示加载框，隐藏账号提示**/
	public void show_Loading_GoneAccount(Context con,boolean Cancel){
		   Logs.i("info", "show_Loading_GoneAccount con == "+con);
		   show();
		   this.setCancelable(Cancel);
		   // The view stays GONE for later calls on this instance, because show_Loading only sets
		   // the text.
		   Username_Tip.setVisibility(View.GONE);
			 
	}
	
	public  void stop_Loading(){
	   // The check uses the shared activity rather than the dialog's own context. When that
	   // activity is null or finishing, dismiss is skipped and the dialog is left as it is.
	   if (Brasaria_Entry_Model.mActivity != null
	    && !Brasaria_Entry_Model.mActivity.isFinishing()) {
	     this.dismiss();
	    }
		 	
	}

	@Override
	public void onClick(View v) {
		// The tap is forwarded with no arguments, and the dialog itself stays open, so the
		// callback decides what happens next.
		if(mSwittch_user_callback!=null)mSwittch_user_callback.OnClickListener();
	}
	
	
	
}
