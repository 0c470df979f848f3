/*
 * Checks the app grid: three apps are shown with names and icons. An app without a login opens the
 * plain web screen and stores its full URL in preferences. An app with a login opens a web screen
 * that fills the page's login form once the page has loaded.
 */
package com.zt.e2g.dev.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.zt.AppTestBase;
import com.zt.e2g.dev.activity.Web1Activity;
import com.zt.e2g.dev.activity.WebViewActivity;
import com.zt.e2g.dev.bean.URLInfo;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class MyProgramTest extends AppTestBase {

	@Test
	public void theGridOpensEachAppAndFillsTheLoginOfAnAppWithOne() {
		signIn("qiye01");
		MyProgram program = start(MyProgram.class);
		GridView grid = program.findViewById(R.id.zt_app_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
		assertEquals("发票查验", ((TextView) grid.getChildAt(1).findViewById(R.id.zt_app_text)).getText().toString());
		ImageView icon = grid.getChildAt(1).findViewById(R.id.zt_app_image);
		// ContentLengthInputStream is the image loader's wrapper for a downloaded stream, so a
		// bitmap made from it shows that the icon was fetched over the network.
		waitFor(() -> shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromStream() instanceof ContentLengthInputStream);

		// an app without a login: the web view, its relative url on the portal host
		grid.getChildAt(1).performClick();
		waitFor(() -> shadowOf(program).peekNextStartedActivity() != null);
		assertEquals(WebViewActivity.class.getName(), started(program));
		assertEquals("http://bj.taxportal.example:8070/apps/fpcy.html", PreferenceUtils.getPrefString(program, "mUrl", ""));

		// an app with a login: its page opens with the login form filled by the injected scripts
		grid.getChildAt(0).performClick();
		waitFor(() -> shadowOf(program).peekNextStartedActivity() != null);
		Intent next = shadowOf(program).getNextStartedActivity();
		assertEquals(Web1Activity.class.getName(), next.getComponent().getClassName());
		Web1Activity web = start(Web1Activity.class, next);
		WebView view = web.findViewById(R.id.names);
		ShadowWebView page = shadowOf(view);
		String url = "http://bj.taxportal.example:8070/apps/dzswj.html";
		assertEquals(url, page.getLastLoadedUrl());
		// Robolectric does not run page loads, so the client's onPageFinished is called by hand;
		// it answers by loading a javascript: URL carrying the form-filling script.
		page.getWebViewClient().onPageFinished(view, url);
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:(function(scriptSecretKey){ "));
		assertTrue(page.getLastLoadedUrl().contains("fillInput(password, info.getLoginPwd());"));
		// The script reads the login through the ztApp JavaScript interface, which is the web
		// activity itself, so its URLInfo holds the name and password the script fills in.
		URLInfo info = ((Web1Activity) page.getJavascriptInterface("ztApp")).getUrlInfo();
		assertEquals("610100000000101", info.getLoginName());
		assertEquals("dz2026", info.getLoginPwd());
	}
}
