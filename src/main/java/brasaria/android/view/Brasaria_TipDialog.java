/*
 * Keeps one tip dialog in a shared static field, built from layout, id and style resources looked
 * up by name through Brasaria_GetResId. show_TipDialog replaces any dialog already held there, and
 * Close_TipDialog dismisses it and clears the field.
 */
package brasaria.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;

public class Brasaria_TipDialog
{
	/**
	 * The dialog this class currently tracks; null when none was shown through it or after it was
	 * closed.
	 */
	private static Dialog  mDialog;
	/**
	 * When false, show_TipDialog does nothing.
	 */
	public static boolean  show = true;
	/**
	 * 创建对话框
	 * 
	 * @param context
	 * @param msg
	 * @param cancelable
	 * @return
	 */
	private static Dialog createTipDialog(Context context, String msg,boolean cancelable)
	{
		LayoutInflater inflater     = LayoutInflater.from(context);
		View           v = inflater.inflate(Brasaria_GetResId.GetId(context, "brasaria_loading",     "layout"), null);
		// The inner layout found by id, not the inflated root view, becomes the dialog's content.
		LinearLayout   layout       =(LinearLayout) v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loading", "id"));
		ImageView spaceshipImage   = (ImageView)   v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingimg", "id"));
		// The image view in the layout is always hidden, so only the message text can show.
		spaceshipImage.setVisibility(View.GONE);
		TextView tipTextView       = (TextView)    v.findViewById(Brasaria_GetResId.GetId(context, "brasaria_loadingmsg",    "id"));
		// A null message hides the text view instead of showing an empty one.
		if (msg == null) tipTextView.setVisibility(View.GONE);
		else
			tipTextView.setText(msg);
		Dialog    loadingDialog    = new Dialog(context, Brasaria_GetResId.GetId(context, "brasaria_loading_style", "style"));
		loadingDialog.setCancelable(cancelable);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	public static void show_TipDialog(Context context, String msg,boolean cancelable)
	{
		if (show)
		{
			// An earlier dialog is dismissed first so it is not left on screen after its reference
			// is replaced.
			if (mDialog!=null){mDialog.dismiss();mDialog=null;}
			mDialog = createTipDialog(context, msg, cancelable);
			mDialog.show();
		}
	}
	public static void Close_TipDialog()
	{
		 if(show || Brasaria_Entry_Model.mActivity!=null || Brasaria_Entry_Model.mActivity.isFinishing()==false)
		 {
			 if (mDialog != null)
			 {
				 mDialog.dismiss();
				 mDialog = null;
			 }
		 }
	}
}
