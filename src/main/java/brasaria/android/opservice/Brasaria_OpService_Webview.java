/*
 * Shows a full-screen translucent dialog with a WebView that loads a service page, using request
 * headers from Brasaria_OpService_Net. Finished-page URLs are checked for fragment markers, which
 * become messages to mHandler. The handler parses the URL and calls Brasaria_OpService_Entry to
 * submit or reply to a question, or shows a toast and closes the dialog after a load error. File
 * inputs on the page start a chooser through the owning activity, which must pass its result back
 * through serviceActivityResult so the stored callback in mUM or mUMA gets an answer. Closing or
 * stopping the dialog also finishes that activity.
 */
package brasaria.android.opservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_OpService_Webview extends Dialog{
	
	private String mUrl;
	/**
	 * Static, so it holds the context from the most recently built instance; the handler and page
	 * callbacks use it for resources, toasts and the loading indicator.
	 */
	private static Context mContext;
	private WebView mWebView;
	/**
	 * Request code used both to start every file chooser and to recognise its result in
	 * serviceActivityResult.
	 */
	private static final int FILE_CHOSE_RESULT_CODE = 99997;
	private ImageView mImageView;
	/**
	 * Pending upload callback stored by the openFileChooser variants below Android 5.0; it is
	 * answered and cleared in activityResultOK or activityResultCancel.
	 */
	private ValueCallback mUM;
	/**
	 * Pending callback from onShowFileChooser on Android 5.0 and above; it is answered with the
	 * chosen Uris or null, then cleared.
	 */
	private ValueCallback<Uri[]> mUMA;	
	
	/**
	 * Bound to the looper of the thread that builds the dialog; message code 1001 submits a
	 * question, 1002 replies to one, 1003 reports a load error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 1001:
				String url = (String) msg.obj;
				String subString = "#event=openquestionsdkpage";
				int index = url.indexOf(subString);
				String reloadUrl = url.substring(0, index);
				Brasaria_OpService_Entry.getInstance().SubmitQuestion(Brasaria_OpService_Activity.mOpService_Activity, reloadUrl);
				break;
			case 1002:
				url = (String) msg.obj;
				subString = "#event=openmyquestionsdkpage&qid=";
				index = url.indexOf(subString);
				reloadUrl = url.substring(0, index);
				String replyString = url.substring(index+subString.length());
				subString = "&qStatus=";
				index = replyString.indexOf(subString);
				String qid = replyString.substring(0, index);
				String qStatus = replyString.substring(index+subString.length());
				Logs.i("info", "ReplayQuestion qid =" + qid +" qStatus="+qStatus );
				Brasaria_OpService_Entry.getInstance().ReplayQuestion(Brasaria_OpService_Activity.mOpService_Activity, qid, Integer.valueOf(qStatus), reloadUrl);
				// hide() keeps the dialog and its WebView, unlike closeDialog, which dismisses the
				// dialog and finishes the activity.
				hide();
				break;
			case 1003:
				// Reached from onReceivedError; the description in msg.obj is not shown, only a
				// fixed string resource.
				Brasaria_Toast.makeText(mContext, Brasaria_GetResId.GetString(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_tip_opennetwork_ex"), Toast.LENGTH_SHORT);
				closeDialog();
				break;
			default:
				
			}
			
		}
	};
	
	/**
	 * themeResId is not used; the theme is always translucent, full-screen and without a title.
	 * mWebView stays null until onCreate runs init.
	 */
	public Brasaria_OpService_Webview(Context context,int themeResId)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mWebView = null;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", "Brasaria_Service_Webview onCreate");
		// Layout and view ids are looked up by name at run time through Brasaria_GetResId.
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_service_webview", "layout"));
		setCanceledOnTouchOutside(true);
		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(mContext);
		// The context's locale is refreshed when the user's chosen locale differs, before init
		// loads the page.
		if(Brasaria_LocaleUtils.needUpdateLocale(mContext, userLocal)) {
			Brasaria_LocaleUtils.updateEnterLocale(mContext);
		}
		// onCreate runs on the first show(), and init loads mUrl, so show_webview sets mUrl before
		// calling show.
		init();	
  }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init()
	{
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext,"brasaria_service_webview", "id"));
		mWebView.setBackgroundResource((Brasaria_GetResId.GetId(Brasaria_OpService_Activity.mOpService_Activity, "brasaria_service_transparent", "color")));
		// Both the colour and the drawable alpha are cleared so the translucent dialog shows
		// through the page background.
		mWebView.setBackgroundColor(0x00000000);
		mWebView.getBackground().setAlpha(0x00);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus(View.FOCUS_DOWN);
		
		WebViewClient wvc = new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				Log.i("info", "errorCode == " + errorCode + ", description == " + description + ", failingUrl == " + failingUrl);
				Brasaria_Loading.stop_Loading();
				Message msg = new Message();
				msg.what = 1003;
				msg.obj = description;
				// The error goes through the handler, which shows the toast and closes the dialog.
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// The load is cancelled, so no page with a certificate error is shown; the dialog
				// closes and the activity finishes.
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every navigation loads in this same WebView; returning true tells the WebView
				// the app has handled the URL.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				Logs.i("info", "onPageStarted, url == " + url);
				// The indicator shown here is stopped in onPageFinished or in either error
				// callback.
				Brasaria_Loading.show_Loading(mContext,mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")),false
						);
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) 
			{
				Logs.i("info", "onPageFinished, url == " + url);			
				// Branches are tested in order and the first match wins, so a URL with the submit
				// marker goes to 1001 even if it also contains "event=close".
				if (url.contains("#event=openquestionsdkpage"))
				{
					Message msg = new Message();
		        	msg.what = 1001;
		        	msg.obj = url;
		        	mHandler.sendMessage(msg);					
				}
				else if (url.contains("#event=openmyquestionsdkpage&qid="))
				{
					Message msg = new Message();
		        	msg.what = 1002;
		        	msg.obj = url;
		        	mHandler.sendMessage(msg);					
				}
				else if (url.contains("event=close")) 
				{
					closeDialog();
				}
				else if (url.contains("aihelp.net")) 
				{		
					// The close button is revealed only for URLs containing this host string;
					// mImageView is assigned in init right after loadUrl.
					mImageView.setVisibility(View.VISIBLE);
				}
				
				Brasaria_Loading.stop_Loading();					
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			}

		};
		mWebView.setWebViewClient(wvc);
		
		WebChromeClient wvcc = new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
			
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
					final JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			// The three openFileChooser overloads are called by name by older WebView versions.
			// Each stores its callback in mUM and opens a chooser through the activity; the
			// two-argument form accepts any type, the others only images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUM = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("image/*");  
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(i,"File Chooser"), FILE_CHOSE_RESULT_CODE);
			}
		      
			public void openFileChooser( ValueCallback uploadMsg, String acceptType ) {
				mUM = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("*/*");
				Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser( i, "File Browser" ), FILE_CHOSE_RESULT_CODE);
			}
		  
			 public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				 mUM = uploadMsg;  
				 Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				 i.addCategory(Intent.CATEGORY_OPENABLE);  
				 i.setType("image/*");
				 Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOSE_RESULT_CODE);
			 }
	//Android 5.0 及以上生效
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				// An earlier pending request is answered with null before it is replaced, so the
				// WebView is not left waiting on it.
				if (mUMA != null) {
					mUMA.onReceiveValue(null);
					mUMA = null;
				}

				mUMA = filePathCallback;

				// The intent is built from the accept types and options the page's file input
				// asked for.
				Intent intent = fileChooserParams.createIntent();

				try {
					Brasaria_OpService_Activity.getOpServiceActivity().startActivityForResult(intent, FILE_CHOSE_RESULT_CODE);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					// With mUMA cleared, returning false tells the WebView that no chooser opened.
					mUMA = null;
					return false;
				}
				return true;
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(false);		
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false); 
   		mWebView.setHorizontalScrollBarEnabled(false);
		// 5.0以上允许加载http和https混合的页面
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			mWebView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启localStorage
		mWebView.getSettings().setDomStorageEnabled(true);
		// 允许访问文件
		mWebView.getSettings().setAllowFileAccess(true);
	    // 开启应用程序缓存 
		mWebView.getSettings().setAppCacheEnabled(true);
		// 开启数据库
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.loadUrl(mUrl,Brasaria_OpService_Net.getHeader());
		// The close button is found and wired after the load starts; tapping it dismisses the
		// dialog and finishes the activity.
		mImageView = (ImageView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_service_close", "id"));
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		
	}
	
	/**
	 * Stores the URL and shows the dialog. On the first show, init loads it; if the WebView
	 * already exists, it is loaded here with the same headers.
	 */
	public void show_webview(final String url)
	{
		// The window resizes for the soft keyboard, so page inputs stay visible, and the keyboard
		// starts hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Logs.i("info", "service show_webview url=" + url);
		mUrl = url;

		if(mWebView != null){
			mWebView.loadUrl(this.mUrl,Brasaria_OpService_Net.getHeader());
		}
		
		show();
	}
	
	/**
	 * Finishing the activity happens only when its static reference is set.
	 */
	public void closeDialog()
	{
		Logs.i("info", "closeDialog()!!!");
		dismiss();
		if(Brasaria_OpService_Activity.mOpService_Activity != null){
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}
	
	public void reloadWebView()
	{
		Logs.i("info", "reloadWebView()!!!");
		mWebView.reload();
	}
	
	public void hideWebView()
	{
		Logs.i("info", "hideWebView()!!!");
	}
	
	@Override
	protected void onStop()
	{
		// Stopping the dialog drops the WebView reference and finishes the owning activity.
		System.gc();
		super.onStop();		
		mWebView = null;
		Logs.i("info", "onStopWebView()!!!");
		if(Brasaria_OpService_Activity.mOpService_Activity != null){
			Brasaria_OpService_Activity.mOpService_Activity.finish();
		}
	}
	
	/**
	 * Back, Menu and Search act only on key release. Back goes to the previous page or, with no
	 * history or no WebView, closes the dialog; Menu and Search are consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		
		//手动模拟按键处理
		 if (event.getAction() == KeyEvent.ACTION_UP) {
	            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            	if (mWebView != null) {
		                if (mWebView.canGoBack()) {
		                	mWebView.goBack();// 返回前一个页面
		                } else {
		                	Logs.i("info", "1234567890-0987654321");
		                	closeDialog();
		                }
		            } else {
		            	Logs.i("info", "1234567890-0987654321");
		            	closeDialog();
		            }
	            	
	            	
	            	return true;
	            }else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
	            		|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
	            	
	            	return true;
	            }
	        }
		 
		 // On ACTION_DOWN and ACTION_MULTIPLE, Back, Menu and Search return true without dispatch,
		 // so a back press is swallowed on down and handled on up; all other keys and actions go
		 // to the dialog.
		 if (event.getAction() != KeyEvent.ACTION_DOWN
					&& event.getAction() != KeyEvent.ACTION_MULTIPLE) {
				result = super.dispatchKeyEvent(event);
			} else {
				if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
				 && event.getKeyCode() != KeyEvent.KEYCODE_MENU
				 && event.getKeyCode() != KeyEvent.KEYCODE_SEARCH) {
					result = super.dispatchKeyEvent(event);
				}else{
					result = true;
				}
			}
		 
		return result;
	}

	/**
	 * The hosting activity must call this from its onActivityResult. Only FILE_CHOSE_RESULT_CODE
	 * with RESULT_OK or RESULT_CANCELED is handled; any other result leaves the pending callback
	 * as it is.
	 */
	public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i("info", "resultCode = " + resultCode + " requestCode= " + requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case FILE_CHOSE_RESULT_CODE:
					activityResultOK(data, resultCode);
					break;
				default:
					break;
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED){
			switch (requestCode) {
				case FILE_CHOSE_RESULT_CODE:
					activityResultCancel(data, resultCode);
					break;
				default:
					break;
			}
		}
	}

	private void activityResultOK(Intent data, int resultCode) {
		//Android 5.0 及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mUMA != null) {
				// parseResult turns the result intent into the array of chosen Uris, or null when
				// nothing usable was returned.
				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				mUMA.onReceiveValue(results);
				mUMA = null;
		}
		} else {
       		if (mUM == null){
				return;
			}
			// Below 5.0 the single chosen Uri is read straight from the result intent.
			Uri result = data.getData();
			mUM.onReceiveValue(result);
			mUM = null;
		}

	}

	private void activityResultCancel(Intent data, int resultCode) {
		//Android 5.0 及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (mUMA != null) {
				// Answering null tells the WebView the selection was cancelled.
				mUMA.onReceiveValue(null);
				mUMA = null;
			}
		} else {
			if (mUM == null){
				return;
			}
			// Called from serviceActivityResult, resultCode is RESULT_CANCELED here, so result
			// stays null and the callback gets null.
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			mUM.onReceiveValue(result);
			mUM = null;
		}

	}
}
