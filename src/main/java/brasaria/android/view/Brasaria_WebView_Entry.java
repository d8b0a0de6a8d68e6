/*
 * Lazily created singleton that opens Brasaria_WebView_Activity from the activity held in
 * Brasaria_Entry_Model.mActivity. Each open method stores the URL in mWebUrl, then posts the
 * startActivity call to the UI thread. The activity reads the URL back through getWebUrl in its
 * onCreate, so the URL travels through this object, not the intent. The overloads differ only in
 * the extras they put, and mSpecifyWebView is filled in by the activity.
 */
package brasaria.android.view;

import android.content.Intent;

import brasaria.android.pay.Brasaria_Entry_Model;

public class Brasaria_WebView_Entry
{
	/**
	 * A later open call replaces the URL that a not yet created activity will read.
	 */
	private String mWebUrl;
	public Brasaria_Specifying_WebView mSpecifyWebView;
	
	private static Brasaria_WebView_Entry mBrasaria_WebView_Entry = null;
	private Brasaria_WebView_Entry()
	{
		
	}
	
	/**
	 * Creates the instance on first use; later calls return the same one.
	 */
	public static Brasaria_WebView_Entry getInstance() 
	{
		if (mBrasaria_WebView_Entry==null)
		{
			mBrasaria_WebView_Entry = new Brasaria_WebView_Entry();
		}
		return mBrasaria_WebView_Entry;
	}
	
	
	/**
	 * 打开指定的WebView
	 * 
	 * @param webUrl
	 *            设置WebView显示的url
	 */
	public void OpenSpecificWebView(String webUrl) 
	{
		mWebUrl = webUrl;
		// Brasaria_Entry_Model.mActivity must be set before any open call, since both the UI
		// thread post and the intent use it.
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,Brasaria_WebView_Activity.class);
				intent.putExtra("tabFlag",true);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});

	}

	
	/**
	 * 打开指定的WebView
	 * 
	 * @param webUrl
	 *            设置WebView显示的url
	 * @param screenOrientation
	 *            屏幕方向，0表示竖屏，1表示横屏。
	 */
	public void OpenSpecificWebView(String webUrl,final String screenOrientation) 
	{
		mWebUrl = webUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,Brasaria_WebView_Activity.class);
				// No tabFlag is put here, so the activity falls back to its default of true.
				intent.putExtra("screenOrientation", screenOrientation);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 打开指定的WebView
	 * 
	 * @param webUrl
	 *            webview显示的url
	 * @param tabFlag
	 *            是否显示标题栏，true显示，false不显示。
	 */
	public void OpenSpecificWebView(String webUrl,final boolean tabFlag) 
	{
		mWebUrl = webUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,Brasaria_WebView_Activity.class);
				intent.putExtra("tabFlag",tabFlag);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});
	}

	/**
	 * 打开指定的WebView
	 * 
	 * @param webUrl
	 *            webview显示的url
	 * @param tabFlag
	 *            是否显示标题栏，true显示，false不显示。
	 */
	public void OpenSpecificWebUrl(String webUrl,final boolean tabFlag) 
	{
		mWebUrl = webUrl;
		Brasaria_Entry_Model.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Brasaria_Entry_Model.mActivity,Brasaria_WebView_Activity.class);
				// urlFlag makes the activity call show_webUrl instead of show_webview.
				intent.putExtra("urlFlag",true);
				intent.putExtra("tabFlag",tabFlag);
				Brasaria_Entry_Model.mActivity.startActivity(intent);
			}
		});	
	}

	public String getWebUrl()
	{
		return mWebUrl;
	}
	
	
   
}
