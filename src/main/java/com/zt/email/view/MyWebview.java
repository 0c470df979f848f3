package com.zt.email.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示邮件正文的 WebView，与税务部分的相同
 */
public class MyWebview extends com.zt.e2g.dev.view.MyWebView {

	public MyWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
