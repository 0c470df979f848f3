/*
 * Shows one taxpayer's basic details, fetched by a single Volley POST keyed by the "entCode"
 * extra, and opens four further screens that each receive that same code. onCreate binds the
 * views, reads the extra and the stored preferences (server base URL, user and client type,
 * version, device id), and then calls getDate. Volley builds the POST parameters from those fields
 * when it sends the request. If the reply's "success" is "true", pullDate takes the first record
 * of the "obj" array into map and fills the text views through value.
 */
package com.zt.e2g.dev.yihushi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastShow;
import com.zt.e2g.dev.view.RoundImageView;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Company_Information extends Activity implements View.OnClickListener{
	/**
	 * Created in onCreate before getDate runs, because getDate queues its request on it.
	 */
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private ToastShow toast;
	private ImageView back, iv_dj;//返回
	private RoundImageView iv_tx;//头像
	private TextView tv_gsName, tv_ns, tv_swdjb, tv_frdb, tv_scjyjd, tv_gljg, tv_swzgy;//公司名称、纳税状态、电子税务局编号、法定代表人、生产经营地址、管理机构、税务主管员
	private TextView tv_dianhua1, tv_dianhua2, tv_dianhua3, tv_ren2, tv_ren3;//电话、姓名
	private RelativeLayout rl_but1, rl_but2, rl_but3, rl_but4;//四个按钮
	/**
	 * First holds the launching intent, then each button press replaces it with the outgoing one.
	 */
	private Intent intent;
	
	//传过来的纳税人识别号
	private String entCode;
	
	//大区分局
	private String str_dj = "";
	private String str_tx = "";
	private String str_gsName = "";
	private String str_phone1 = "", str_phone2 = "", str_phone3 = "";
	private String str_ren2 = "", str_ren3 = "";
	/**
	 * Copies of the shown values, filled by pullDate. They start as "" so nothing is shown before
	 * a reply arrives.
	 */
	private String str_ns = "", str_nsrmc = "", str_swdjb = "", str_frdb = "", str_scjyjd = "", str_gljg = "", str_swzgy = "";
	
	//连接
	private String url = "";
	//返回数据
	private Map<String, Object> map = new HashMap<String, Object>();
	
	//公共信息Model
	private String userType = "";//用户类型
	/**
	 * These, with userType, are read from preferences in onCreate and sent as POST parameters by
	 * getDate.
	 */
	private String clientType = "";//客户端类型
	private String clientVersion = "";//app版本号
	private String clientDeviceId = "";//设备硬件编号
	

	/**
	 * init must follow setContentView because findViewById needs the inflated layout. The queue,
	 * toast, URL and preference values must be set before getDate, since its callbacks and
	 * getParams read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_information);
		init();
		intent = getIntent();
		// getStringExtra gives null when the extra is absent, and that null is then passed on to
		// every later screen.
		entCode = intent.getStringExtra("entCode");
		mQueue = Volley.newRequestQueue(this);
		toast = new ToastShow(Company_Information.this);
		// If "damgtUrl" is not stored, the base is "" and the URL is only the path
		// "/base/yhs/getTaxpayerBasicInformation.do".
		url = PreferenceUtils.getPrefString(Company_Information.this, "damgtUrl", "") + "/base/yhs/" + "getTaxpayerBasicInformation.do";
		userType = PreferenceUtils.getPrefString(Company_Information.this, "userType", "");
		clientType = PreferenceUtils.getPrefString(Company_Information.this, "clientType", "");
		clientVersion = PreferenceUtils.getPrefString(Company_Information.this, "VersionName", "");
		clientDeviceId = PreferenceUtils.getPrefString(Company_Information.this, "IMEI", "");
		getDate();
	}  

	/**
	 * Registers this activity as the click listener for back and the four buttons, and onClick
	 * tells them apart by view id.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.company_infor_back);
		iv_dj = (ImageView) findViewById(R.id.company_infor_dj);
		iv_tx = (RoundImageView)findViewById(R.id.company_infor_tx);
		tv_gsName = (TextView)findViewById(R.id.company_infor_gsname);
		tv_ns = (TextView)findViewById(R.id.company_infor_nsbj);
		tv_swdjb = (TextView)findViewById(R.id.company_infor_swdjb);
		tv_frdb = (TextView)findViewById(R.id.company_infor_frdb);
		tv_scjyjd = (TextView)findViewById(R.id.company_infor_scjyjd);
		tv_gljg = (TextView)findViewById(R.id.company_infor_gljg);
		tv_swzgy = (TextView)findViewById(R.id.company_infor_swzgy);
		tv_dianhua1 = (TextView)findViewById(R.id.company_infor_dianhua1);
		tv_dianhua2 = (TextView)findViewById(R.id.company_infor_dianhua2);
		tv_dianhua3 = (TextView)findViewById(R.id.company_infor_dianhua3);
		tv_ren2 =(TextView)findViewById(R.id.company_infor_ren2);
		tv_ren3 = (TextView)findViewById(R.id.company_infor_ren3);
		rl_but1 = (RelativeLayout)findViewById(R.id.company_infor_but1);
		rl_but2 = (RelativeLayout)findViewById(R.id.company_infor_but2);
		rl_but3 = (RelativeLayout)findViewById(R.id.company_infor_but3);
		rl_but4 = (RelativeLayout)findViewById(R.id.company_infor_but4);
		
		back.setOnClickListener(this);
		rl_but1.setOnClickListener(this);
		rl_but2.setOnClickListener(this);
		rl_but3.setOnClickListener(this);
		rl_but4.setOnClickListener(this);
	}

	/**
	 * Back only finishes. Each button starts its own screen with the same entCode extra, so this
	 * screen stays on the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_infor_back:
			finish();
			break;
		case R.id.company_infor_but1://涉税风险分析
			intent = new Intent(Company_Information.this, Yhs_risk_analysis.class);
			intent.putExtra("entCode", entCode);
			startActivity(intent);
			break;
		case R.id.company_infor_but2://征收税款
			intent = new Intent(Company_Information.this, Yhs_Levy_taxes.class);
			intent.putExtra("entCode", entCode);
			startActivity(intent);
			break;
		case R.id.company_infor_but3://数据质量
			intent = new Intent(Company_Information.this, Yhs_data_quality.class);
			intent.putExtra("entCode", entCode);
			startActivity(intent);
			break;
		case R.id.company_infor_but4://涉税违法
			intent = new Intent(Company_Information.this, Yhs_Illegal_violation.class);
			intent.putExtra("entCode", entCode);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Queues one POST. Volley delivers the listener and error callbacks on the main thread, so
	 * they can touch the views directly.
	 */
	private void getDate(){
		stringRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// A body that is not valid JSON throws JSONException here, which is only
					// printed, so the screen stays blank with no message.
					Map<String, Object> maps = GjsonUtil.toMap(result);
					// A reply without a "success" or "obj" key reads as "null".
					String success = String.valueOf(maps.get("success"));
					String obj = String.valueOf(maps.get("obj"));
					Log.i("--->", obj);
					// Any other value, such as "false" or "null", leaves the views unchanged and
					// shows no message.
					if ("true".equals(success)) {
						pullDate(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {  
			
		  @Override  
		  public void onErrorResponse(VolleyError error) {
			  // Only network or HTTP failures reach this toast, not replies that report success as
			  // false.
			  toast.toastShow("提交失败,请稍后重试");
		  }  
		 }){
			// Volley calls this when it builds the request body, so the fields are read at send
			// time.
			@Override
			protected Map<String,String> getParams() throws AuthFailureError { 
				Map<String,String> map = new HashMap<String,String>();
				map.put("action", "getIsRegister");
				map.put("entCode", entCode);
				map.put("clientType", clientType);
				map.put("userType", userType);
				map.put("clientVersion", clientVersion);
				map.put("clientDeviceId", clientDeviceId);//设备硬件编号
				map.put("fu", "registered");
				
				return map;
			}
			//设置超时时间
			@Override
			public RetryPolicy getRetryPolicy() {
				// 7000 ms first timeout, one retry, and a backoff multiplier of 1.0. The retry's
				// timeout grows by 7000 × 1.0 to 14000 ms, so there are at most two attempts.
				return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		};
		mQueue.add(stringRequest);
	}
	
	/**
	 * Only the first record of the "obj" array is shown; an empty array shows nothing.
	 */
	private void pullDate(String str){
		List<Map<String, Object>> records = GjsonUtil.json2List(str);
		if (records.isEmpty()) return;
		// Replacing map here is what value() reads for each key below.
		map = records.get(0);
		// A key that is missing or null shows as an empty text.
		str_gsName = value("taxpayerName");//名称
		str_phone1 = value("jurpTel");//法人电话
		str_ns = value("taxpayerStatusName");//纳税状态名称
		str_swdjb = value("taxpayerId");//电子税务局编号
		str_frdb = value("jurpName");//法人名称
		str_scjyjd = value("operAddress");//生产经营地址
		str_gljg = value("orgDeptName");//主管机构名称
		str_swzgy = value("taxOfficialName");//税务主管员姓名
		str_ren2 = value("financialPrincipalName");//财务负责人姓名
		str_phone2 = value("financialPrincipalTel");//财务负责人电话
		str_ren3 = value("taxClerk");//办税人姓名
		str_phone3 = value("taxClerkTel");//办税人电话
		
		
		// All strings are read before any view is set, so a record with few keys still sets every
		// view, some of them to "".
		tv_gsName.setText(str_gsName);//名称
		tv_ns.setText(str_ns);//纳税状态名称
		tv_swdjb.setText(str_swdjb);//电子税务局编号
		tv_frdb.setText(str_frdb);//法人名称
		tv_scjyjd.setText(str_scjyjd);//生产经营地址
		tv_gljg.setText(str_gljg);//主管机构名称
		tv_swzgy.setText(str_swzgy);//税务主管员姓名
		tv_dianhua1.setText(str_phone1);//法人电话
		tv_dianhua2.setText(str_phone2);//财务负责人电话
		tv_dianhua3.setText(str_phone3);//办税人电话
		tv_ren2.setText(str_ren2);//财务负责人姓名
		tv_ren3.setText(str_ren3);//办税人姓名
	}

	/** The record's value for key, or "" where it has none. */
	private String value(String key) {
		Object value = map.get(key);
		// JSONObject.NULL is org.json's marker for a JSON null, and its toString is "null". This
		// check shows "" instead. A number such as 123 shows as "123".
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}
}
