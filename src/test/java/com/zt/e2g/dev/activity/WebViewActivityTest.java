/*
 * Tests WebViewActivity, which loads the address stored in the mUrl preference and shows each
 * received page title in its header. Its back, forward and reload buttons are checked through
 * ShadowWebView. The shadow loads no real pages, so the test fills its history by hand.
 */
package com.zt.e2g.dev.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.zt.AppTestBase;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends AppTestBase {

	@Test
	public void buttonsNavigateAndTheTitleFollowsThePage() {
		String first = "http://bj.taxportal.example:8070/apps/fpcy.html", help = "http://bj.taxportal.example:8070/apps/help.html";
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "mUrl", first);
		WebViewActivity screen = start(WebViewActivity.class);
		WebView view = screen.findViewById(R.id.zt_webView_);
		ShadowWebView web = shadowOf(view);
		assertEquals(first, web.getLastLoadedUrl());
		// The chrome client's title callback is called directly, as a loaded page would call it.
		web.getWebChromeClient().onReceivedTitle(view, "发票查验");
		assertEquals("发票查验", ((TextView) screen.findViewById(R.id.zt_detial_head_layout_text)).getText().toString());
		click(screen, R.id.zt_reload);
		assertEquals(1, web.getReloadInvocations());

		// a link: followed in the view
		web.pushEntryToHistory(first);
		// After this direct call the last loaded URL is help, which shows the client loads the
		// link in this same view.
		web.getWebViewClient().shouldOverrideUrlLoading(view, help);
		web.pushEntryToHistory(help);
		assertEquals(help, web.getLastLoadedUrl());
		click(screen, R.id.zt_goBack);
		assertEquals(first, view.getOriginalUrl());
		click(screen, R.id.zt_goForward);
		assertEquals(1, web.getGoForwardInvocations());
		click(screen, R.id.zt_reload);
		assertEquals(2, web.getReloadInvocations());
	}
}
