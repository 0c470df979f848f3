/*
 * Opens a site passed in as a JsInfo extra in a WebView and keeps every link inside it. After each
 * page finishes, two raw script resources are injected inside one function that receives a random
 * key made per activity instance. The activity is exposed to page scripts as ztApp, so they can
 * call getUrlInfo to read the URL and login details. JavaScript alerts become dialogs, while
 * confirm, prompt and before-unload messages appear as toasts and are confirmed at once. Back goes
 * through WebView history only while there is history and an active network.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.e2g.dev.bean.JsInfo;
import com.zt.e2g.dev.bean.URLInfo;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

import java.util.Scanner;
import java.util.UUID;

/**
 * 网站界面
 * 
 *
 */
public class Web1Activity extends Activity {
	
	private WebView names;
	private ImageView back;
	Handler handler = new Handler();
	private TextView titlenames;
	private String url = "";
	// 接收dialog 方法操作的Dialog对象
	private Dialog mProgressDialog;
	int webId = 0;
	String title = "";
	/**
	 * Random UUID made once per activity instance and passed to the injected scripts as
	 * scriptSecretKey.
	 */
	private String secretScriptKey;
	private static final String TAG = "debug";
	private String loginName;
	private String loginPwd;
	private JsInfo jsInfo;
	/**
	 * Site URL and login details handed to page scripts by getUrlInfo.
	 */
	private URLInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web1);
		// Generated before initData registers the page-finished callback that uses it.
		secretScriptKey = generateSecretScriptKey();
		ScreenManager.pushAddActivity(this); 
		initData();
	}

	/**
     * 初始化WebView并加载url
     */
	public void initData() {
		names = (WebView) findViewById(R.id.names);
		// The starting intent must carry a JsInfo under "jsInfo"; its login name, password, site
		// URL and type are read from it.
		jsInfo = (JsInfo) getIntent().getSerializableExtra("jsInfo");
		loginName = jsInfo.getLoginName();
		loginPwd = jsInfo.getLoginPwd();
		url = jsInfo.getSiteUrl();
		webId = jsInfo.getType();
		info = new URLInfo(url, loginName, loginPwd);
		
		names.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		names.getSettings().setJavaScriptEnabled(true);
		// 网站里面的文件可以访问
		names.getSettings().setAllowFileAccess(true);
		// 把某些视频什么的控件位空
		names.getSettings().setPluginState(null);
		// 保存表单数据
		names.getSettings().setSaveFormData(true);
		// 里面的文件可以访问
		names.getSettings().setAllowFileAccess(true);
		// 加载图片
		names.getSettings().setLoadsImagesAutomatically(true);
		// 支持放大、缩小
		names.getSettings().setSupportZoom(true);
		// 设置显示缩放按钮
		names.getSettings().setBuiltInZoomControls(true);

		// Registers this activity under the name ztApp; on API 17 and above, only methods marked
		// @JavascriptInterface, here getUrlInfo, can be called from page scripts.
		names.addJavascriptInterface(this, "ztApp");
		names.loadUrl(url);
		names.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				/*
				 * 覆盖onJsAlert方法，用对话框显示消息
				 */
				new AlertDialog.Builder(Web1Activity.this)
						.setTitle("")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).create().show();
				// Returning true tells the WebView the alert is handled; the script resumes when
				// result.confirm() runs on OK.
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				Log.d(TAG, "弹出了确认框");

				// Confirms immediately, so the page script continues as if the user had accepted.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				Log.d(TAG, "弹出了输入框");
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, final JsResult result) {
				Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG).show();
				Log.d(TAG, "弹出了离开确认框");
				result.confirm();
				return true;
			}
		});
		names.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView; returning true stops the default
				// handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mProgressDialog != null) {
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (titlenames != null) {
					titlenames.setText(title);
				}
				String commonJS;
				String scripts;
				Log.d(TAG, "onPageFinished");
				// Both scripts are read from raw resources again on every page finish.
				commonJS = getScript(R.raw.common);
				scripts = getScript(R.raw.filljs);
				Log.d(TAG, scripts);
				// Wrapping both scripts in one function lets them share a scope and receive the
				// key as a quoted string argument.
				getWebView().loadUrl(
						"javascript:(function(scriptSecretKey){ " + commonJS
								+ " " + scripts + " })('" + secretScriptKey
								+ "')");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failed page is replaced with fixed error text.
				view.loadData("CIS ERROR", "text/html", "UTF-8");
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}

		});

	}
	/**
     * 判断网络是否可用，打开返回页面
     */
	@Override
	public void onBackPressed() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// Both history and an available network are needed to go back; otherwise the activity
		// finishes.
		if (names.canGoBack() && info != null && info.isAvailable()) {
			names.goBack(); // goBack()表示返回WebView的上一页面
		} else {
			super.onBackPressed(); // 结束Activity
		}

	}

	public void showLog(String url) {
		names.loadUrl(url);
	}

	private String generateSecretScriptKey() {
		return UUID.randomUUID().toString();
	}

	public void urlClientTitle(String str) {
		Log.d("1", url);
		webId = 1;
		this.title = str;
	}

	public void urlEx(String titleEx, String urlEx) {
		Log.d("2", urlEx + "title" + titleEx);
		webId = 2;
		title = titleEx;
		names.loadUrl(urlEx);
	}

	public void softAppEx(String siteUrl, String loginName, String loginPwd) {
		webId = 3;
		Log.d("3", String.valueOf(loginName));
		names.loadUrl(siteUrl);
	}

	@JavascriptInterface
	public URLInfo getUrlInfo() {
		Log.d(TAG, "--------------getUrlInfo-------------" + info.getLoginName());
		return info;
	}
	/**
     * 启动webView
     */
	public void startFunction() {
		names.loadUrl(url);
	}

	public String getScript(int rawJS) {
		return readRawString(getResources(), rawJS);
	}

	/**
	 * Reads the resource line by line and appends a newline after each line, the last included,
	 * e.g. lines "a" and "b" give "a\nb\n".
	 */
	public static String readRawString(Resources res, int resId) {
		StringBuilder result = new StringBuilder();
		final Scanner s = new Scanner(res.openRawResource(resId));
		while (s.hasNextLine()) {
			result.append(s.nextLine() + "\n");
		}
		return result.toString();
	}

	public WebView getWebView() {
		return names;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
