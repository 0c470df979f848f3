/*
 * Shows a page of figures for the organization whose orgId is stored in preferences. It loads a
 * web page into a WebView and fetches six figure values in a background POST. onCreate reads orgId
 * and builds path before calling setweb and getDate, because both depend on them. The getDate
 * worker thread writes the str_ fields and sends a "done1" message, and myHandler then runs
 * showFigures on the main thread to copy them into the text views. Each of the clickable tiles
 * opens another activity, passing the same orgId extra.
 */
package com.zt.e2g.dev.tax_statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.MyWebView;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class Tax_Statistics extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView tv_zsr, tv_sksr, tv_sbfjjjsr, tv_zjh, tv_wcl, tv_sswcl;
	private RelativeLayout rl_but1, rl_but2, rl_but3, rl_but5;
	private ImageView iv_but4;
	Intent intent;
	private MyWebView webview;
	private String str_content = "";
	/**
	 * The figure strings are written by the getDate thread and read by showFigures on the main
	 * thread. They stay empty until a response reports success.
	 */
	private String str_zsr = "";
	private String str_sksr = "";
	private String str_sbfjjjsr = "";
	private String str_zjh = "";
	private String str_wcl = "";
	private String str_sswcl = "";
	/**
	 * Endpoint for the figures, built in onCreate from the stored damgtUrl. It must be set before
	 * getDate starts its thread.
	 */
	private String path = "";
	private String orgId = "";
	private Map<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, which is the last point at
		// which window features may still be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_statistics);
		init();

		orgId = PreferenceUtils.getPrefString(this, "orgId", "");

		path = PreferenceUtils.getPrefString(this, "damgtUrl", "")
				+ "/mobile/tax/" + "annualTaxData.do?";

		setweb();
		getDate();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.tax_statistics_back);
		webview = (MyWebView) findViewById(R.id.tax_statistics_web);
		tv_zsr = (TextView) findViewById(R.id.tax_statistics_zsr);
		tv_sksr = (TextView) findViewById(R.id.tax_statistics_sksr);
		tv_sbfjjjsr = (TextView) findViewById(R.id.tax_statistics_sbfjjjsr);
		tv_zjh = (TextView) findViewById(R.id.tax_statistics_zjh);
		tv_wcl = (TextView) findViewById(R.id.tax_statistics_wcl);
		tv_sswcl = (TextView) findViewById(R.id.tax_statistics_sswcl);

		rl_but1 = (RelativeLayout) findViewById(R.id.tax_statistics_rl_but1);
		rl_but2 = (RelativeLayout) findViewById(R.id.tax_statistics_rl_but2);
		rl_but3 = (RelativeLayout) findViewById(R.id.tax_statistics_rl_but3);
		iv_but4 = (ImageView) findViewById(R.id.tax_statistics_jhwcjd);
		rl_but5 = (RelativeLayout) findViewById(R.id.tax_statistics_rl_but5);

		back.setOnClickListener(this);
		rl_but1.setOnClickListener(this);
		rl_but2.setOnClickListener(this);
		rl_but3.setOnClickListener(this);
		iv_but4.setOnClickListener(this);
		rl_but5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tax_statistics_back:// 后退
			finish();
			break;

		case R.id.tax_statistics_jhwcjd:// 计划完成进度
			intent = new Intent(this, Tax_Position.class);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
			break;
		case R.id.tax_statistics_rl_but5:// 数据稽查
			intent = new Intent(this, Data_Audit3.class);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
			break;

		case R.id.tax_statistics_rl_but1:// 风险户籍管
			intent = new Intent(this, Risk_Households.class);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
			break;
		case R.id.tax_statistics_rl_but2:// 数据稽查
			intent = new Intent(this, Data_Audit1.class);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
			break;

		case R.id.tax_statistics_rl_but3:// 申报减免征
			intent = new Intent(this, Data_Audit2.class);
			intent.putExtra("orgId", orgId);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only a message whose obj equals "done1" triggers the update. The runnable is posted
			// back to this same handler, so it runs on the main thread after this message has been
			// handled.
			if (msg.obj.equals("done1")) {
				myHandler.post(showFigures);
			}
		};
	};

	Runnable showFigures = new Runnable() {
		@Override
		public void run() {

			// Each figure gets a unit suffix appended. An empty figure shows the suffix alone, and
			// the last line uses "%" instead.
			tv_zsr.setText(str_zsr + "万元");
			tv_sksr.setText(str_sksr + "万元");
			tv_sbfjjjsr.setText(str_sbfjjjsr + "万元");
			tv_zjh.setText(str_zjh + "万元");
			tv_wcl.setText(str_wcl + "万元");
			tv_sswcl.setText(str_sswcl + "%");
		}
	};

	private void getDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String HTTP = ZTApplication.getHttpPath2(orgId);
				String msgJson = HttpUtils.sendPostMessage(path, HTTP,
						"utf-8");
				Message msg;
				try {
					Map<String, Object> mapp = GjsonUtil.toMap(msgJson);

					// The figures are replaced only when success equals the String "true".
					// Otherwise they keep their earlier values, which are empty on the first load,
					// yet "done1" is still sent below.
					if ("true".equals(mapp.get("success"))) {
						// The obj value is turned back into text and parsed a second time as its
						// own JSON object.
						map = GjsonUtil
								.json2Map(mapp.get("obj").toString());

						str_zsr = map.get("total").toString();
						str_sksr = map.get("tax").toString();
						str_sbfjjjsr = map.get("security").toString();
						str_zjh = map.get("plan").toString();
						str_wcl = map.get("amount").toString();
						str_sswcl = map.get("completion").toString();

					}
					msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void setweb() {// 设置Webview

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Densities not matched below, such as xxhdpi or any value between these constants, keep
		// the WebView's default zoom.
		int mDensity = metrics.densityDpi;
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		// The page URL uses the same stored base as path and passes orgId as the orgCode
		// parameter.
		webview.loadUrl(PreferenceUtils.getPrefString(this, "damgtUrl", "")
				+ "/mobile/tax/" + "taxUI.do?orgCode=" + orgId);

	}

}
