/*
 * Shows a web page inside the app, with a header title and back, forward and reload buttons. The
 * page address comes from the "mUrl" preference, which is read when the screen is created.
 * onCreate builds the layout and then calls findViewById, which reads the stored values, binds the
 * views, attaches one shared click listener and calls initView before enabling swipe-to-close.
 * initView configures the WebView and loads the page, keeps followed links inside this view and
 * copies each page title into the header.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

public class WebViewActivity extends Activity {

	final Activity context = this;
	public static String cur_url = "http://www.baidu.com"; // 默认的访问网页地址
	private WebView webView;

	private String childUrl;
	public Context mContext = this;
	private String mUserPwd, mTitleName, mUserName, mUrl, Tag;
	private TextView mTitle;
	private ImageView mBack;
	private Button mGoBack, mGoForward, mReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_webview);
		ScreenManager.pushAddActivity(this);
		findViewById();
	}

	/**
	 * 初始化界面
	 */
	public void findViewById() {
		// These keys are written by other screens; a key that has not been written yet comes back
		// as an empty string.
		Tag = PreferenceUtils.getPrefString(mContext, "Tag", "");
		mUrl = PreferenceUtils.getPrefString(mContext, "mUrl", "");
		mUserName = PreferenceUtils.getPrefString(mContext, "mUserName", "");
		mUserPwd = PreferenceUtils.getPrefString(mContext, "mUserPwd", "");
		mTitleName = PreferenceUtils.getPrefString(mContext, "mTitle", "");
		// These lookups only work after setContentView has inflated zt_webview, which onCreate
		// ensures.
		webView = (WebView) findViewById(R.id.zt_webView_);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mGoBack = (Button) findViewById(R.id.zt_goBack);
		mGoForward = (Button) findViewById(R.id.zt_goForward);
		mReload = (Button) findViewById(R.id.zt_reload);

		// All four views share one listener, which tells them apart by view id.
		mBack.setOnClickListener(onClick);
		mReload.setOnClickListener(onClick);
		mGoForward.setOnClickListener(onClick);
		mGoBack.setOnClickListener(onClick);
		// initView uses webView and mTitle, so it has to come after the lookups above.
		initView();

		// A swipe on this layout closes the screen with finish(), without the custom back
		// animation.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.zt_webview_layout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						finish();
					}
				});
	}

	/**
	 * 初始化WebView
	 */
	public void initView() {

		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// 使页面宽度适配屏幕
		webView.getSettings().setUseWideViewPort(true);
		// Together with the wide viewport setting, this zooms out so the full page width fits the
		// screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 载入页面
		webView.loadUrl(mUrl);

		// Each time a page reports its title, the header text is replaced with it.
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 设置标题
				mTitle.setText(title);
			}
		};
		// 设置setWebChromeClient对象
		webView.setWebChromeClient(wvcc);

		// 向页面添加客户端
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置在当前的webView中跳转新页面
				view.loadUrl(url);
				// Records the most recently followed link.
				childUrl = url;
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
	}

	public View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Dispatches on the id of the clicked view.
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				break;
			// The canGoBack guard makes this a no-op at the start of the history; the forward
			// button uses the same check.
			case R.id.zt_goBack:
				// 返回前一页
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.zt_goForward:
				// 前进到后一页
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			// Reloads whichever page is currently shown, which may differ from mUrl after links
			// have been followed.
			case R.id.zt_reload:

				// 重新载入最近跳转的页面
				webView.reload();
				break;
			default:
				break;
			}

		}

	};

	// 返回时播放退出动画
	@Override
	public void onBackPressed() {
		// super finishes the activity; the transition is overridden right after so the slide-out
		// animation is used instead of the default.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

}
