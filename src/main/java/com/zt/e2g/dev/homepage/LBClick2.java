/*
 * Opens the "url" extra in this screen's WebView, shows each page's title in the header as it
 * arrives, and closes on the back button.
 */
package com.zt.e2g.dev.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.sx.R;

/**
 * 轮播图链接：在本页打开轮播项的网址（extra url），标题取网页标题
 */
public class LBClick2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_lbclick2);
		ScreenManager.pushAddActivity(this);
		final TextView title = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		WebView web = (WebView) findViewById(R.id.home_lbclick2_web);
		// With a WebViewClient set, links the page follows load inside this WebView instead of
		// being handed to an external browser.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
		findViewById(R.id.zt_detial_head_layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
