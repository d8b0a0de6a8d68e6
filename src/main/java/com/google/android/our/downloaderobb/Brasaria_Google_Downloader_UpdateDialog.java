/*
 * Shows a non-cancelable dialog that runs an expansion file download and reports its progress.
 * show(...) first shows the dialog, which builds and binds the views in onCreate, and then
 * setDownload creates a Brasaria_Google_Downloader_obb wired to the mDownloader_Progress listener.
 * That listener turns numeric state codes and progress info into texts, a clipped progress image
 * and button visibility. On success it dismisses the dialog, which destroys the downloader, and
 * then tells the caller through Brasaria_Downloader_CallBack. Owner lifecycle calls are passed on
 * to the downloader while one exists.
 */
package com.google.android.our.downloaderobb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.our.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.our.vending.expansion.downloader.Helpers;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.view.Brasaria_Tip;
import brasaria.tools.android.logs.Logs;

@SuppressLint("HandlerLeak")
public class Brasaria_Google_Downloader_UpdateDialog extends Dialog implements View.OnClickListener {
	private static final String LOG_TAG = "Downloader_obb 》》 ";

	/**
	 * Created by each show(...) call and set back to null by dismiss, so every forwarding method
	 * checks it for null first.
	 */
	private Brasaria_Google_Downloader_obb mBrasaria_Google_Downloader_obb;

	private Activity mActivity;
	private Button mButtonRetry, mButtonwifi;
	/**
	 * Its level runs from 0 to 10000 and sets how much of the progress image is drawn.
	 */
	private ClipDrawable mClipDrawable;
	private TextView mTextViewSize, mTextViewProgress, mTextViewTimeRemaining,
			mTextViewmCurrentSpeed, mTextViewmState;

	/**
	 * Holds the Retry and wifi buttons and is shown only in states where the user can act.
	 */
	private LinearLayout mLayout_Button;
	/**
	 * May be null; it is told only about a successful download.
	 */
	private Brasaria_Downloader_CallBack mBrasaria_Downloader_CallBack;

	public Brasaria_Google_Downloader_UpdateDialog(Activity act, Brasaria_Downloader_CallBack callBack) {
		// The dialog style is looked up by resource name when the dialog is built.
		super(act, Brasaria_GetResId.GetId(act, "brasaria_googleobb_LoginDialog", "style"));

		mBrasaria_Downloader_CallBack = callBack;
		mActivity = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog cannot be cancelled by touch, and dispatchKeyEvent blocks back, so it stays
		// up until a download succeeds.
		setCancelable(false);
		// The view fields are set only here, so they stay null until the dialog has been shown
		// once.
		init(mActivity);
	}

	/** 设置 检测下载 数据 */
	private void setDownload(final Boolean IsMain,
			final int FileVersion,final long fileSize,final boolean deleteFileOnMismatch) {

		// Passing the listener makes the downloader report its states and progress back into this
		// dialog.
		mBrasaria_Google_Downloader_obb = new Brasaria_Google_Downloader_obb(mActivity,mDownloader_Progress);
		mBrasaria_Google_Downloader_obb.setDownload(IsMain,FileVersion,fileSize,deleteFileOnMismatch);
	}


	/**
	 * Each state code gets its own text; the Retry button and its layout are shown for -1, 2, 3, 5
	 * and 6 and hidden for 0, 1 and 4, and the wifi button is hidden in every branch. Codes not
	 * listed here leave the views as they are.
	 */
	private Brasaria_Google_Downloader_obb.Downloader_Progress mDownloader_Progress = new Brasaria_Google_Downloader_obb.Downloader_Progress() {

		@Override
		public void onDownloadStateChanged(int newState) {
			Logs.i("info",LOG_TAG + " mBrasaria_Downloader_Progress newState = "+ newState);

			if (newState == -1) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(
						mActivity, "state_unknown"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			} else if (newState == 0) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_downloading"));
				
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			} else if (newState == 1) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_completed"));
				
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			} else if (newState == 2) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_paused_by_request"));
				
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			} else if (newState == 3) {
				// Code 3 uses the same paused text and buttons as code 2, and also opens a prompt.
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity, "state_paused_by_request"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

				// ask whether to continue over the cellular network
				new Brasaria_Tip(mActivity, false,
						Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype_yes"),
						Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype_no"),
						Brasaria_GetResId.GetString(mActivity,"brasaria_googleobb_dialog_set_newworktype"),
								new Brasaria_Tip.OnTipClickListener() {
									
									@Override
									public void onClickConfirm() {
							    		// Lets the downloader go on over the cellular network.
							    		mBrasaria_Google_Downloader_obb.SetDownload_Net_Cellula();
										
									}
									
									@Override
									public void onClickCancel() {
									}
								}).show();

			} else if (newState == 4) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_idle"));
				
				mButtonRetry.setVisibility(View.GONE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.GONE);

			} else if (newState == 5) {
				mTextViewmState.setText( Brasaria_GetResId.GetString(mActivity,"state_failed"));
				
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			} else if (newState == 6) {
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity,"state_failed_nonet"));
				
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				mLayout_Button.setVisibility(View.VISIBLE);

			}

		}

		@Override
		public void onDownloadProgress(DownloadProgressInfo progress) {
			
			Logs.i("info_progress",LOG_TAG + " onDownloadProgress mOverallProgress = "+ progress.mOverallProgress);
			Logs.i("info_progress",LOG_TAG + " onDownloadProgress mOverallTotal = "+ progress.mOverallTotal);
 			Logs.i("info_progress",LOG_TAG + " onDownloadProgress mTimeRemaining = "+ progress.mTimeRemaining);
			Logs.i("info_progress",LOG_TAG + " onDownloadProgress mCurrentSpeed = "+ progress.mCurrentSpeed);
			
			// Multiplying by 100 before the integer division keeps whole percents, and
			// mOverallTotal must not be zero. For example, 25,000,000 of 100,000,000 bytes gives
			// 25.
			long Progress = (progress.mOverallProgress * 100)/ progress.mOverallTotal;
			// The cast applies before the multiply, so 25 percent becomes level 2500 out of the
			// 10000 maximum.
			mClipDrawable.setLevel((int) Progress * 100);
			// The same percent is worked out again for the label, for example "25%".
			mTextViewProgress.setText(Long.toString((progress.mOverallProgress * 100)/ progress.mOverallTotal) + "%");
			mTextViewmCurrentSpeed.setText(String.format("%1$s KB/s",Helpers.getSpeedString(progress.mCurrentSpeed)));
			mTextViewTimeRemaining.setText(String.format("%1$s",Helpers.getTimeRemaining(progress.mTimeRemaining)));
			mTextViewSize.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
		}

		@Override
		public void onDownload(Boolean result) {
			// On success the dialog is dismissed first, which destroys and releases the
			// downloader, and only then is the caller told.
			if (result) {
				Logs.i("info",LOG_TAG + "  onDownload  result = "+ result);
				
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity, "state_completed"));
				Brasaria_Google_Downloader_UpdateDialog.this.dismiss();

				if (mBrasaria_Downloader_CallBack!=null) {
					mBrasaria_Downloader_CallBack.onDownload(true);
				}
			} else {
				// On failure the dialog stays open with Retry shown, and the caller is not told.
				mTextViewmState.setText(Brasaria_GetResId.GetString(mActivity, "state_failed"));
				mButtonRetry.setVisibility(View.VISIBLE);
				mButtonwifi.setVisibility(View.GONE);
				
			}
		}
	};

	/** 初始化 */
	private void init(Context context) {

		// The layout is found by name and inflated with no parent, since setContentView attaches
		// it.
		View inflate = LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_update_loading", "layout"),
				null);
		setContentView(inflate);

		ImageView PROGRESS_BOTTOM_LEVEL = (ImageView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_update_progress", "id"));
		// The layout's image must hold a ClipDrawable, or this cast throws.
		mClipDrawable = (ClipDrawable) PROGRESS_BOTTOM_LEVEL.getDrawable();

		mTextViewSize = (TextView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_filesize", "id"));
		mTextViewProgress = (TextView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_progress", "id"));
		mTextViewTimeRemaining = (TextView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_timeremaining", "id"));
		mTextViewmCurrentSpeed = (TextView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_currentspeed", "id"));
		mTextViewmState = (TextView) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_state", "id"));

		mButtonRetry = (Button) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_button_retry", "id"));
		mButtonwifi = (Button) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_upadate_button_wifi","id"));
		mButtonRetry.setOnClickListener(this);
        mButtonwifi.setOnClickListener(this);
        
        mLayout_Button = (LinearLayout) inflate.findViewById(Brasaria_GetResId.GetId(mActivity, "brasaria_googleobb_button_layout", "id"));

	}

	/**
	 * On the first show(...) this runs before setDownload, so the downloader is still null and
	 * nothing is forwarded.
	 */
	public void onStart() {
		if (mBrasaria_Google_Downloader_obb!=null) {
			mBrasaria_Google_Downloader_obb.onStart();
		}
	}

	protected void onStop() {
		super.onStop();

		if (mBrasaria_Google_Downloader_obb!=null) {
			mBrasaria_Google_Downloader_obb.onStop();
		}

	}

	/**
	 * Dialog has no onDestroy callback, so the owner has to call this itself.
	 */
	public void onDestroy() {
		if (mBrasaria_Google_Downloader_obb!=null) {
			mBrasaria_Google_Downloader_obb.onDestroy();
		}
	}

	public void show(Boolean IsMain,int FileVersion,long FileSize,boolean deleteFileOnMismatch){
		// Showing first runs onCreate, so the views exist before the downloader can report a
		// state.
		show();
		
		setDownload(IsMain,FileVersion,FileSize,deleteFileOnMismatch);
	}

	@Override
	public void dismiss() {
		// Destroying the downloader and clearing the field makes later onStart, onStop and
		// onDestroy calls do nothing.
		super.dismiss();

		if (mBrasaria_Google_Downloader_obb!=null) {
			mBrasaria_Google_Downloader_obb.onDestroy();
			mBrasaria_Google_Downloader_obb =null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays true, so any key not consumed below goes on to the default Dialog handling.
		boolean dispatchKeyEvent = true;

		Logs.i("info","dispatchKeyEvent  event.getKeyCode() = "+event.getKeyCode());
		
		// Back, menu and search are consumed on both press and release, so they can neither close
		// the dialog nor open menus. Enter is consumed only on release.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK|| // 返回键
					event.getKeyCode() == KeyEvent.KEYCODE_MENU|| // 菜单键
					event.getKeyCode() ==KeyEvent.KEYCODE_SEARCH // 搜索键
			) {
				
				return true;
			}else if(event.getKeyCode() ==KeyEvent.KEYCODE_ENTER) { //按下了回车键
					Logs.i("info","dispatchKeyEvent  按下了");
					 return true;
			}
		}else if (event.getAction() == KeyEvent.ACTION_DOWN|| 
				event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK|| // 返回键
					event.getKeyCode() == KeyEvent.KEYCODE_MENU|| // 菜单键
					event.getKeyCode() ==KeyEvent.KEYCODE_SEARCH // 搜索键
					) {
				
				return true;
			}
		}		
		if (dispatchKeyEvent) {
			dispatchKeyEvent=super.dispatchKeyEvent(event);
		}
		
		return dispatchKeyEvent;
	}


	@Override
	public void onClick(View v) {
		// Both buttons act on the current downloader, so they are only useful after show(...) has
		// created one.
		if (mButtonRetry==v) {
			mBrasaria_Google_Downloader_obb.requestContinueDownload();
		}else if (mButtonwifi ==v) {
			mBrasaria_Google_Downloader_obb.SetDownload_Net_Cellula();
		}
	}
	
	/**
	 * The owner gets the result here; onDownload is only ever called with true.
	 */
	public interface Brasaria_Downloader_CallBack {
		void onDownload(Boolean result);
	}

}
