/*
 * Shows web pages in a dialog that fills the screen, with an optional toolbar for reload, back,
 * forward and close. The first show() runs onCreate, which builds the WebView and its clients
 * before either show method loads a URL with the shared headers. show_webview adds a pageInit
 * query parameter to the URL, built from session, device, user and game data, and show_webUrl
 * loads the URL as given. The WebViewClient shows a loading indicator while a page loads and
 * closes the dialog on an SSL error or when a finished URL contains "event=close". File-chooser
 * requests keep the page's callback in mUM or mUMA, and the host activity must pass its results to
 * serviceActivityResult to answer that callback.
 */
package brasaria.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

@SuppressLint("NewApi")
public class Brasaria_Specifying_WebView extends Dialog {
	/**
	 * Null until the first show() runs onCreate, which is why both show methods check it before
	 * loading.
	 */
	protected WebView mWebView;

	protected RelativeLayout mTablayout;
	protected ImageView mTabUpdatebtn;
	protected ImageView mTabBackbtn;
	protected ImageView mTabForwardbtn;
	protected ImageView mTabClosebtn;

	/**
	 * Used for runtime resource lookup by name and as the host for startActivityForResult, so
	 * chooser results arrive only through serviceActivityResult.
	 */
	private Activity mActivity;
	/**
	 * When true the toolbar is made visible in onCreate; otherwise it stays GONE.
	 */
	private boolean mVisibleFlag;
	
	/**
	 * Pending single-Uri callback set by the openFileChooser overloads; it is answered once and
	 * then cleared in activityResultOK or activityResultCancel.
	 */
	private ValueCallback mUM;
	/**
	 * Pending Uri-array callback from onShowFileChooser, answered and cleared like mUM.
	 */
	private ValueCallback<Uri[]> mUMA;
    /**
     * Request code for every chooser launch; serviceActivityResult ignores any other request code.
     */
    private final static int FILE_CHOSE_RESULT_CODE = 99995;

	public Brasaria_Specifying_WebView(Activity activity, boolean Visibleflag) {
		super(activity,
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);

		mActivity = activity;
		mVisibleFlag = Visibleflag;
	}

	public Brasaria_Specifying_WebView(Activity activity, int theme, boolean Visibleflag) {
		super(activity, theme);

		mActivity = activity;
		mVisibleFlag = Visibleflag;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				setContentView(Brasaria_GetResId.GetId(mActivity,
						"brasaria_specifying_webview", "layout"));

				mWebView = (WebView) findViewById(Brasaria_GetResId.GetId(
						mActivity, "brasaria_ui_webview", "id"));
				mWebView.setBackgroundResource(Brasaria_GetResId.GetId(mActivity,
						"brasaria_service_transparent", "color"));
				// The background is cleared twice: by colour and by setting the drawable's alpha
				// to zero.
				mWebView.setBackgroundColor(0x00000000);
				mWebView.getBackground().setAlpha(0);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.requestFocus(View.FOCUS_DOWN);
				// WebView timers are shared by all WebViews in the process, so this resumes them
				// if another view paused them.
				mWebView.resumeTimers();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// A text zoom of 100 keeps page text at its authored size, whatever the system
					// font scale.
					mWebView.getSettings().setTextZoom(100);
				}

		mTabUpdatebtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_update_icon", "id"));
		mTabUpdatebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				updateWebView();
			}
		});

		mTabBackbtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_back_icon", "id"));
		mTabBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				goBackWebView();
			}
		});

		mTabForwardbtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_forward_icon", "id"));
		mTabForwardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				goForwardWebView();
			}
		});

		mTabClosebtn = (ImageView) findViewById(Brasaria_GetResId.GetId(
				mActivity, "brasaria_tab_close_icon", "id"));
		mTabClosebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				closeDialog();
			}
		});

				Logs.i("info", "Brasaria_Specifying_WebView mVisibleFlag = "
						+ mVisibleFlag);

				mTablayout = (RelativeLayout) findViewById(Brasaria_GetResId
						.GetId(mActivity, "brasaria_ui_webview_tablayout", "id"));
				// Hidden by default and shown only when mVisibleFlag is true.
				mTablayout.setVisibility(View.GONE);

				if (mVisibleFlag == true)
					mTablayout.setVisibility(View.VISIBLE);

				WebViewClient webViewClient = new WebViewClient() {

					@Override
					@SuppressLint("NewApi")
					public void onReceivedSslError(WebView view,
							SslErrorHandler handler, SslError error) {
						super.onReceivedSslError(view, handler, error);
						// Any SSL error cancels the request, stops the indicator started in
						// onPageStarted and closes the dialog, so such a page is never displayed.
						handler.cancel();

						Brasaria_Loading.stop_Loading();

						closeDialog();
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {

						Logs.i("info", "onReceivedError, 404 404 ");
						// Any load error replaces the page with the bundled asset error page.
						view.loadUrl("file:///android_asset/html/error.html");
					}

					@SuppressLint("NewApi")
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						Logs.i("info", "shouldOverrideUrlLoading, url == "
								+ url);

						if (url.startsWith("intent://")) { // intent 协议只跳转到 http/https 的 browser_fallback_url
							try {
                                Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                                if (intent == null || !(intent.getScheme().equals("https")|| intent.getScheme().equals("http")))
                                    return false;
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl == null || !(fallbackUrl.startsWith("https://") || fallbackUrl.startsWith("http://")))
                                    return false;
                                view.loadUrl(fallbackUrl);
                            } catch (Exception e) {
								// not an intent uri
								return false;
							}
						}else
                            view.loadUrl(url);

						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						Logs.i("info", "onPageStarted, url == " + url);
						// The indicator is shown on every page start and stopped in onPageFinished
						// or on an SSL error.
						Brasaria_Loading.show_Loading(mActivity, mActivity
								.getString(Brasaria_GetResId.GetId(mActivity,
										"brasaria_tip_loading", "string")), true);

						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						Logs.i("info", "onPageFinished, url == " + url);
						Brasaria_Loading.stop_Loading();

						// A page can close the dialog by navigating to any URL that contains
						// "event=close"; the indicator is stopped first.
						if (url.indexOf("event=close") != -1)
							closeDialog();

						super.onPageFinished(view, url);
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						Logs.i("info", "onLoadResource, url == " + url);

						super.onLoadResource(view, url);
					}

				};
				mWebView.setWebViewClient(webViewClient);

				WebChromeClient chromeClient = new WebChromeClient() {

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
					}

					@Override
					public boolean onJsAlert(WebView view, String url,
							String message, JsResult result) {
						return super.onJsAlert(view, url, message, result);
					}

					@Override
					public boolean onJsConfirm(WebView view, String url,
							String message, JsResult result) {
						return super.onJsConfirm(view, url, message, result);
					}

					@Override
					public boolean onJsPrompt(WebView view, String url,
							String message, String defaultValue,
							JsPromptResult result) {
						return super.onJsPrompt(view, url, message,
								defaultValue, result);
					}

                    // These overloads have no @Override because they are not part of the public
                    // WebChromeClient API. Each one stores the callback in mUM and opens a picker
                    // with the shared request code; this one and the three-argument form allow
                    // images only.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        mUM = uploadMsg;

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),FILE_CHOSE_RESULT_CODE);
                    }

                    public void openFileChooser(ValueCallback uploadMsg, String acceptType ) {
                        mUM = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        // This overload accepts any type; acceptType is ignored by all three
                        // overloads.
                        i.setType("*/*");
                        mActivity.startActivityForResult(Intent.createChooser(i, "File Browser"),FILE_CHOSE_RESULT_CODE);
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        mUM = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        mActivity.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILE_CHOSE_RESULT_CODE);
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                        boolean isCapture = false;
                        try {
                            if(null != mUMA) {
                                // A WebView callback must be answered, so an earlier pending
                                // callback gets null before it is replaced.
                                mUMA.onReceiveValue(null); //对上次对象进行重置
                                mUMA = null;
                            }

                            mUMA = filePathCallback;

                            // createIntent builds the picker intent from the page's accept types.
                            Intent takePictureIntent = fileChooserParams.createIntent( );

                            mActivity.startActivityForResult(takePictureIntent,
                                    FILE_CHOSE_RESULT_CODE);

                            isCapture = true;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();

                            mUMA = null;
                            isCapture = false;
                        }
                        // Returns true only if a picker started; on ActivityNotFoundException mUMA
                        // is cleared and false is returned.
                        return isCapture;
                    }
				};
				mWebView.setWebChromeClient(chromeClient);
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				mWebView.getSettings().setSupportZoom(false);
				mWebView.getSettings().setDefaultZoom(
						WebSettings.ZoomDensity.MEDIUM);
				mWebView.getSettings().setBuiltInZoomControls(false);
				mWebView.getSettings().setLoadsImagesAutomatically(true);
				mWebView.getSettings().setRenderPriority(
						WebSettings.RenderPriority.HIGH);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.getSettings().setAppCacheEnabled(true);

				// The app cache folder sits under the activity's cache dir and is created if
				// missing; the result of mkdirs is not checked.
				String cacheDirPath = mActivity.getCacheDir().getAbsolutePath()
						+ "/webviewCache";
				File appCacheDir = new File(cacheDirPath);
				if (!appCacheDir.exists())
					appCacheDir.mkdirs();

				mWebView.getSettings().setAppCachePath(cacheDirPath);
				mWebView.getSettings().setDatabaseEnabled(true);
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

				mWebView.getSettings().setAllowFileAccess(true);

				mWebView.getSettings().setBlockNetworkImage(false);

						// Mixed-content mode exists only from Lollipop, hence the version guard.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
						}
	}

	@SuppressLint("NewApi")
	public void show_webview(String url) {
		// show() runs onCreate on the first call, so mWebView is set before the load.
		this.show();
		if (mWebView != null) {
			// The URL gains a pageInit parameter from getSpecifyingUrl.
			mWebView.loadUrl(getSpecifyingUrl(url),
					Brasaria_Statics.getHeader());
		}
	}
	
	public void show_webUrl(String url) {
		this.show();
		if (mWebView != null) {
			// The URL is loaded unchanged, with the same headers.
			mWebView.loadUrl(url,
					Brasaria_Statics.getHeader());
		}
	}

	/**
	 * Used by the close button, the back key, SSL errors and "event=close" pages. It also finishes
	 * the static Brasaria_WebView_Activity instance when one is set.
	 */
	protected void closeDialog() {
		Logs.i("info", "Brasaria_Specifying_WebView closeDialog");

		this.dismiss();

		if (Brasaria_WebView_Activity.mBrasaria_WebView_Activity != null)
			Brasaria_WebView_Activity.mBrasaria_WebView_Activity.finish();
	}

	protected void updateWebView() {
		mWebView.reload();
	}

	protected void goBackWebView() {
		mWebView.goBack();
	}

	protected void goForwardWebView() {
		mWebView.goForward();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns true, meaning consumed, unless the event is passed to super.
		boolean res = true;

				Logs.i("info",
						" Brasaria_Specifying_WebView dispatchKeyEvent  event.getKeyCode() = "
								+ event.getKeyCode());

				// Back closes the dialog on key up. Menu and search are swallowed on up and down,
				// and Enter on key up is only logged. Back is never passed on for any action.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						closeDialog();
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
							|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						Logs.i("info", "dispatchKeyEvent  按下了");
					} else
						res = super.dispatchKeyEvent(event);
				} else if (event.getAction() == KeyEvent.ACTION_DOWN
						|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {
					if (event.getKeyCode() != KeyEvent.KEYCODE_BACK
							&& event.getKeyCode() != KeyEvent.KEYCODE_MENU
							&& event.getKeyCode() != KeyEvent.KEYCODE_SEARCH)
						res = super.dispatchKeyEvent(event);
				} else {
					if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
						res = super.dispatchKeyEvent(event);
				}

		return res;
	}

	private String getSpecifyingUrl(String url) {
		String pageinit;

		try {
			JSONObject j_sdkdata = new JSONObject();

			j_sdkdata.put("oService",
					Brasaria_Entry_Model.getInstance().localInitData.serviceId);
			j_sdkdata.put("deviceGroupId",
					Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
			j_sdkdata.put("localeId",
					Brasaria_Entry_Model.getInstance().localInitData.localeId);
			j_sdkdata.put("oChannel",
					Brasaria_Entry_Model.getInstance().localInitData.channelId);

			// Three parts joined by "|", each "0" when empty; for example, with both game versions
			// empty the value is "<sdk version>|0|0".
			String version = getHeaderValue(Brasaria_Statics.SDKVER)
					+ "|"
					+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
							.getGameVersion())
					+ "|"
					+ getHeaderValue(Brasaria_Entry_Model.getInstance().mGameInfo
							.getGameResVersion());
			j_sdkdata.put("version", version);

			j_sdkdata.put("ucenterUrl",
					Brasaria_Statics.get_cfg_value("initUserUrl"));
			j_sdkdata.put("bcenterUrl",
					Brasaria_Statics.get_cfg_value("initBillingUrl"));
			j_sdkdata.put("statisUrl",
					Brasaria_Statics.get_cfg_value("initStatisticsUrl"));
			j_sdkdata.put("gscFrontUrl", Brasaria_Statics.get_cfg_value("initGscUrl"));

			String nativeLanguage =  mActivity.getResources().getConfiguration().locale.toString();
			j_sdkdata.put("nativeLanguage", nativeLanguage);
			Logs.i("info", "getSpecifyingUrl nativeLanguage = "+nativeLanguage);

			String orientatin = "landscape";
			if (Brasaria_Statics.IsLANDSCAPE() == false)
				orientatin = "portrait";

			j_sdkdata.put("screenOrientation", orientatin);

			// Phone fields joined by "|" after a leading "0", with the number Base64-encoded
			// first; each missing field becomes "0".
			String oUa = "0"
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_model"))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_os"))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_screensize"))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_udid"))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_simtype"))
					+ "|"
					+ getHeaderValue(Brasaria_Statics
							.base64encode(Brasaria_Statics.mMapPhoneInfo
									.get("p_info_number")))
					+ "|"
					+ getHeaderValue(Brasaria_Statics.mMapPhoneInfo
							.get("p_info_brand"));
			j_sdkdata.put("oUa", oUa);

			String mac = getHeaderValue(Brasaria_Statics.mMapPhoneInfo
					.get("p_info_mac"));
			j_sdkdata.put("mac", mac);

			// Always sent as an empty string.
			j_sdkdata.put("idfa", "");

			j_sdkdata.put(
					"tokenId",
					getHeaderValue(Brasaria_Entry_Model.getInstance().userInfo
							.getUserToken()));

			// The user id and user name are Base64-encoded before being added.
			j_sdkdata.put(
					"oUser",
					getHeaderValue(Brasaria_Statics.base64encode(Brasaria_Entry_Model
							.getInstance().userInfo.getUserID())));
			j_sdkdata.put("userName", getHeaderValue(Brasaria_Statics
					.base64encode(Brasaria_Entry_Model.getInstance().userInfo
							.getUserName())));

			String gameName = mActivity.getApplicationInfo()
					.loadLabel(mActivity.getPackageManager()).toString();
			j_sdkdata.put("gameName", gameName);

			j_sdkdata.put("oServer", getHeaderValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getGameServerId()));
			j_sdkdata.put("oRole", getHeaderValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getRoleId()));
			j_sdkdata.put("oRoleName", getHeaderValue(Brasaria_Entry_Model
					.getInstance().mGameInfo.getRoleName()));

			
			Logs.i("info", "getSpecifyingUrl pageinit = "+ j_sdkdata.toString());
			
			// The JSON is Base64-encoded and then URL-encoded, because Base64 output can contain
			// '+', '/' and '='. getBytes uses the platform default charset.
			String dataurlencode = URLEncoder.encode(new String(Base64
					.encodeBase64(j_sdkdata.toString().getBytes())), "UTF-8");
			Logs.i("info", "getSpecifyingUrl pageinit dataurlencode= "+ dataurlencode);

			if (url.indexOf("?") != -1)
				pageinit = url+ "&pageInit=" + dataurlencode;
			else
				pageinit = url+ "?pageInit=" + dataurlencode;

		} catch (Exception e) {
			Logs.e("info", "getSpecifyingUrl is error, e == " + e);

			pageinit = url;
		}

		return pageinit;
	}

	/**
	 * Maps null or empty to "0" so that every field in the joined strings and the JSON has a
	 * value.
	 */
	private String getHeaderValue(String value) {
		if (TextUtils.isEmpty(value))
			return "0";

		return value;
	}
    /**
     * The host activity must call this from its onActivityResult. Other request or result codes
     * are ignored, and any pending callback is left set.
     */
    public void serviceActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.i("info","resultCode = " + resultCode + " requestCode= "+requestCode);

        if(resultCode == mActivity.RESULT_OK){
            switch (requestCode) {
                case FILE_CHOSE_RESULT_CODE:
                    activityResultOK(data, resultCode);
                    break;
            }
        } else if(resultCode == mActivity.RESULT_CANCELED){
            switch (requestCode) {
                case FILE_CHOSE_RESULT_CODE:
                    activityResultCancel(data, resultCode);
                    break;
            }
        }

    }
    /**
     * From Lollipop, mUMA gets the URIs from parseResult; before that, mUM gets data.getData().
     * Each callback is cleared after one answer so the next chooser starts clean.
     */
    private void activityResultOK(Intent data, int resultCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != mUMA) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);

                mUMA.onReceiveValue(results);
                mUMA = null;
            }
        } else {
            if (null!= mUM) {
                Uri result = data.getData();

                mUM.onReceiveValue(result);
                mUM = null;
            }

        }
    }
    /**
     * From Lollipop, mUMA always gets null. On older versions resultCode is RESULT_CANCELED when
     * called from serviceActivityResult, so uri stays null there too.
     */
    private void activityResultCancel(Intent data, int resultCode){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != mUMA) {
                mUMA.onReceiveValue(null);
                mUMA = null;
            }
        } else {
            if (null != mUM) {
                Uri uri = null;
                if (data != null && resultCode == mActivity.RESULT_OK) {
                    uri = data.getData();
                }

                mUM.onReceiveValue(uri);
                mUM = null;
            }

        }
    }

}
