/*
 * Shows a full-screen translucent dialog holding a web view, which loads an address with headers
 * from Brasaria_Statics and reacts to markers in finished page addresses. show_webview stores the
 * address before show(), so init, run from onCreate, finds it on first display. onStop drops the
 * web view, and onStart finds it again and reloads the stored address. Page start and finish drive
 * a shared loading indicator. closeDialog dismisses and then notifies the optional close callback,
 * whether the close comes from a page marker, an SSL error or the back key.
 */
package brasaria.android.channels.sea.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import brasaria.android.account.TW.Brasaria_Account_TW_Account;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.uitls.Brasaria_LocaleUtils;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.logs.Logs;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class Brasaria_Account_Sea_Webview extends Dialog {

	private Context mContext;
	private WebView mWebView;
	private String mUrl;


	public Brasaria_Account_Sea_Webview(Context context, int dialog_style) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_layout_webviewlayout", "layout"));
		setCanceledOnTouchOutside(true);

		Locale userLocal = Brasaria_LocaleUtils.getUserLocale(mContext);
		if (Brasaria_LocaleUtils.needUpdateLocale(mContext, userLocal)) {
			Brasaria_LocaleUtils.updateEnterLocale(mContext);
		}

		init();
	}

	private WebviewClose_callback mWebviewClose_callback = null;

	// Configures the web view from the inflated layout and starts loading mUrl, so it must run
	// after setContentView.
	private void init() {
		mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_webview", "id"));
		mWebView.setBackgroundResource(Brasaria_GetResId.GetId(Brasaria_Entry_Model.mActivity, "brasaria_service_transparent", "color"));
		mWebView.setBackgroundColor(0);
		mWebView.getBackground().setAlpha(0);

		if (Build.VERSION.SDK_INT >= 14) {
			// Fixing text zoom at 100 percent keeps page text at the size the page sets, whatever
			// the system font scale is.
			mWebView.getSettings().setTextZoom(100);
		}

		WebViewClient wvc = new WebViewClient() {	
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL failure cancels the load, hides the indicator and closes the whole
				// dialog rather than showing the page.
				super.onReceivedSslError(view, handler, error);
				handler.cancel();
				Brasaria_Loading.stop_Loading();
				closeDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logs.i("info", "onReceivedError, 404 404 ");
				// A failed load is replaced by the error page bundled under the assets html
				// folder.
				view.loadUrl("file:///android_asset/html/error.html");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logs.i("info", "shouldOverrideUrlLoading, url == " + url);
				// Every link is loaded in this same web view and true is returned, so no outside
				// browser is opened.
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logs.i("info", "onPageStarted, url == " + url);
				// The indicator shown here is stopped in onPageFinished or in onReceivedSslError.
				Brasaria_Loading.show_Loading(mContext, mContext.getString(Brasaria_GetResId.GetId(mContext, "brasaria_tip_loading", "string")), true);
				super.onPageStarted(view, url, favicon);
			};

			public void onPageFinished(WebView view, String url) { 
				Logs.i("info", "onPageFinished, url == " + url);
				// Markers are matched as substrings of the finished address and checked in this
				// order, so an address containing both event=close and event=logout only closes
				// the dialog.
				if (url.indexOf("event=close") != -1) {
					closeDialog();
				}
				else if (url.indexOf("event=logout") != -1) {  //退出当前帐号  
					Brasaria_Account_TW_Account.logout();
					closeDialog(); 
				} 
				else if (url.indexOf("event=ourplam_change_password_success") != -1) {//修改密码成功，需要重新登录sdk
					// After a password change the login flag is set to manual and the password is
					// cleared from the saved user info; the dialog stays open and only shows a
					// toast.
					Brasaria_Entry_Model.getInstance().userInfo.setUserLoginFlag(Brasaria_UserInfo.USER_LOGIN_MANUAL);
					Brasaria_Entry_Model.getInstance().userInfo.setUserPwd("");
					Brasaria_UserInfo.save(Brasaria_Entry_Model.mActivity, Brasaria_Entry_Model.getInstance().userInfo);
					Brasaria_Toast.makeText(Brasaria_Entry_Model.mActivity, Brasaria_GetResId.GetString(Brasaria_Entry_Model.mActivity, "ourplam_change_password_success"), Toast.LENGTH_SHORT);
				}
				Brasaria_Loading.stop_Loading();
				super.onPageFinished(view, url);
			};   

			public void onLoadResource(WebView view, String url) {
				Logs.i("info", "onLoadResource, url == " + url);
				super.onLoadResource(view, url);
			};
		};
		mWebView.setWebViewClient(wvc);

		WebChromeClient wvcc = new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			};

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {    
				return super.onJsAlert(view, url, message, result);    
			}    

			@Override    
			public boolean onJsConfirm(WebView view, String url, String message,    
					final JsResult result) {  
				return super.onJsConfirm(view, url, message, result);    
			}    

			@Override    
			public boolean onJsPrompt(WebView view, String url, String message,    
					String defaultValue, final JsPromptResult result) {    

				return super.onJsPrompt(view, url, message, defaultValue, result);    
			}    
		};

		mWebView.setWebChromeClient(wvcc);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);				// 不支持缩放
		webSettings.setBuiltInZoomControls(false);		// 关闭内置缩放装置
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);		
		mWebView.setVerticalScrollBarEnabled(false);	//禁止纵向滚动
		mWebView.setHorizontalScrollBarEnabled(false);  // 水平不显示 
		// Pages are always fetched from the network, never from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

		if(Build.VERSION.SDK_INT>=21) {
			// On API 21 and later, compatibility mode lets an HTTPS page load some insecure
			// subresources, such as images.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 低版本使用软件绘制
		if (android.os.Build.VERSION.SDK_INT < 18)
		{
			mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);  
		}

		// On first show, mUrl holds the address that was passed to show_webview.
		mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());

	}

	public void setCloseCallback(WebviewClose_callback callback){
		this.mWebviewClose_callback = callback;
	}

	/**
	 * 加载指定的url
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(String url) {
		// Needs a live web view, that is after onCreate and before onStop, or the call throws.
		mWebView.loadUrl(url, Brasaria_Statics.getHeader());
	}


	public void show_webview(String url) {
		// The keyboard stays hidden when the dialog opens, and the window resizes when the
		// keyboard appears, so page inputs stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mUrl = url;
		// Before the first show the web view does not exist yet, so loading is left to init; after
		// onStop it is null, and onStart loads the stored address.
		if (mWebView != null) {
			mWebView.loadUrl(url, Brasaria_Statics.getHeader());
		}
		show();
	}

	public void closeDialog() {
		// Dismiss runs before the callback, so the callback sees the dialog already closed.
		dismiss();
		  if (mWebviewClose_callback != null) {
		   mWebviewClose_callback.close_callback();
		  }
	}

	protected void onStart() {
		super.onStart();
		// Shown again after a stop, the page takes its web view back and loads the new address.
		if (mWebView == null) {
			mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_account_sea_webview", "id"));
			mWebView.loadUrl(mUrl, Brasaria_Statics.getHeader());
		}
	}

	protected void onStop() {
		System.gc();
		super.onStop();
		// Dropped after stop; onStart takes it back when the page is shown again.
		mWebView = null;
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// On key up, back steps back through page history when there is any and closes the dialog
		// otherwise; menu and search are consumed in both key phases.
		if(event.getAction() == KeyEvent.ACTION_UP){
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){  
				if(mWebView.canGoBack()){
					//系统返回一般为退出,这里用webview的返回
					mWebView.goBack();  
				}else{
					Logs.i("info", "1234567890-0987654321");
					closeDialog();  
				}  
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {//拦截菜单键和搜索键
				return true;
			}
		}

		// A back key down closes only a page with no history; otherwise key up goes back.
		if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			// Example: on a first page with no history, back down closes the dialog; on a second
			// page, back down only returns true, and the following key up calls goBack.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){  
				if (!mWebView.canGoBack()) {
					closeDialog();
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {//拦截菜单键和搜索键
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	 // Implemented by callers that want to know when closeDialog has run.
	 public   interface  WebviewClose_callback {    
		    public   void  close_callback();    
		  }  

}
