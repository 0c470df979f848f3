/*
 * Base activity for detail pages: each subclass passes a title, a path under the stored damgtUrl
 * and the name of an intent extra. onCreate sets the title bar, makes back finish the activity,
 * and loads the built URL into the web view.
 */
package com.zt.e2g.dev.yihushi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.MyWebView;
import com.zt.e2g.sx.R;

/**
 * 描述：一户式、税收统计的明细页：标题栏加网页，网页是 damgtUrl 下该纳税人（entCode）或该机构（orgId）的页面
 */
public abstract class StaffPage extends Activity {

	private String title, path, key;

	/** title 标题；path damgtUrl 下的页面地址（带参数名）；key 传入的参数（entCode 或 orgId） */
	protected StaffPage(String title, String path, String key) {
		this.title = title;
		this.path = path;
		this.key = key;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.staff_page);
		((TextView) findViewById(R.id.zt_detial_head_layout_text)).setText(title);
		findViewById(R.id.zt_detial_head_layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MyWebView webview = (MyWebView) findViewById(R.id.staff_page_web);
		// The URL joins the damgtUrl preference, the path and the extra's value; e.g. entCode
		// "123" on Yhs_Levy_taxes gives damgtUrl + "/mobile/yhs/levyTaxes.do?entCode=123".
		webview.loadUrl(PreferenceUtils.getPrefString(this, "damgtUrl", "") + path
				+ getIntent().getStringExtra(key));
	}
}
