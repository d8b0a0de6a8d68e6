/*
 * Hosts the web view opened through Brasaria_WebView_Entry: onCreate reads the intent extras, sets
 * the orientation, builds a Brasaria_Specifying_WebView stored on the entry singleton and loads
 * the URL saved there. urlFlag chooses between show_webUrl and show_webview. Activity results are
 * forwarded to that view.
 */
package brasaria.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import brasaria.tools.android.logs.Logs;

public class Brasaria_WebView_Activity extends Activity
{
	/**
	 * Last created instance, kept statically so other code can reach the running activity.
	 */
	public static Brasaria_WebView_Activity mBrasaria_WebView_Activity;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		mBrasaria_WebView_Activity = this;
		
		Intent intent  = getIntent();
		// tabFlag defaults to true and urlFlag to false when the extras are absent, as with the
		// OpenSpecificWebView overloads that put only some extras.
		boolean tabFlag = intent.getBooleanExtra("tabFlag", true);
		boolean urlFlag = intent.getBooleanExtra("urlFlag", false);
		String screenOrientation = intent.getStringExtra("screenOrientation");
		Logs.i("info","Brasaria_WebView_Activity tabFlag ="+ tabFlag +", urlFlag="+urlFlag);
		if(screenOrientation!=null)
		{
			// Only "1" (landscape) and "0" (portrait) change the orientation; any other value
			// leaves it as it is.
			if(screenOrientation.equals("1"))
			{
				//横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if(screenOrientation.equals("0"))
			{
				//竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		try 
		{
			// The view is stored on the singleton so onActivityResult can reach it later.
			Brasaria_WebView_Entry.getInstance().mSpecifyWebView = new Brasaria_Specifying_WebView(mBrasaria_WebView_Activity, tabFlag);
			if(Brasaria_WebView_Entry.getInstance().mSpecifyWebView!=null)
			{
				if(urlFlag)
				{
					Brasaria_WebView_Entry.getInstance().mSpecifyWebView.show_webUrl(Brasaria_WebView_Entry.getInstance().getWebUrl());
				}else
				{
					Brasaria_WebView_Entry.getInstance().mSpecifyWebView.show_webview(Brasaria_WebView_Entry.getInstance().getWebUrl());
				}
			}else{
				Brasaria_Loading.stop_Loading();
				mBrasaria_WebView_Activity.finish();
			}		
		} catch (Exception e) {
			// Any exception while building or loading stops the loading indicator and finishes the
			// activity.
			e.printStackTrace();
			Brasaria_Loading.stop_Loading();
			mBrasaria_WebView_Activity.finish();
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode,event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logs.i("info","Brasaria_WebView_Activity resultCode = "+resultCode + " requestCode= " + requestCode);
		// Results are passed on only if a web view was created; otherwise they are dropped.
		if(Brasaria_WebView_Entry.getInstance().mSpecifyWebView!=null)
		{
		   Brasaria_WebView_Entry.getInstance().mSpecifyWebView.serviceActivityResult(requestCode, resultCode, data);
		}
	}
}
