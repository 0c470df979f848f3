/*
 * First registration step: collects an id and a password typed twice, checks them, and posts
 * getIsRegister with the id to the mobile login endpoint. onCreate calls init, which binds the
 * views and routes the back, text-next and image-next controls to this activity's onClick. It then
 * creates the Volley queue and caches userType, clientType, VersionName and IMEI from preferences
 * for getParams. When the JSON reply's success is true, the password and id go to Register_Two as
 * the "psw" and "uid" extras; otherwise the reply's msg is shown.
 */
package com.zt.e2g.dev.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastShow;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.Map;

public class Register_One extends Activity implements OnClickListener {
	private Intent intent;
	private ImageView back;
	private TextView next_tv;
	private ImageView next_iv;
	private EditText nsrdm_et;
	private EditText psd_et;
	private EditText repsd_et;
	private int cb_flag = 0;
	private ToastShow toast;
	/**
	 * These strings are filled on each tap that passes the checks and read later by getParams and
	 * the success listener; a second tap before the reply arrives overwrites them.
	 */
	private String nsrdm_str = "";
	private String psd_str = "";
	private String repsd_str = "";
	private String url = "";
	private RequestQueue mQueue;
	private String result = "";
	private StringRequest stringRequest;
	private String userType = "";
	private String clientType = "";
	private String clientVersion = "";
	private String clientDeviceId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_one);
		init();
		mQueue = Volley.newRequestQueue(this);
		toast = new ToastShow(this);
		url = "http://mobile.taxportal.example:8070/mobile/" + HttpUrl.LOGIN_PATH2;
		userType = PreferenceUtils.getPrefString(Register_One.this, "userType", "");
		clientType = PreferenceUtils.getPrefString(Register_One.this, "clientType", "");
		clientVersion = PreferenceUtils.getPrefString(Register_One.this, "VersionName", "");
		clientDeviceId = PreferenceUtils.getPrefString(Register_One.this, "IMEI", "");
	}
	/**
	 * 初始化
	 */
	private void init(){
		back = (ImageView) findViewById(R.id.register_one_back);
		next_tv = (TextView) findViewById(R.id.register_one_next_tv);
		next_iv = (ImageView) findViewById(R.id.register_one_next_iv);
		nsrdm_et = (EditText) findViewById(R.id.register_one_nsrdm);
		psd_et = (EditText) findViewById(R.id.register_one_psd);
		repsd_et = (EditText) findViewById(R.id.register_one_repsd);
		// One listener serves all three controls; onClick tells them apart by view id.
		back.setOnClickListener(this);
		next_tv.setOnClickListener(this);
		next_iv.setOnClickListener(this);
	}
	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_one_back:
			finish();
			break;
		// The text and image next controls run the same checks (empty id, empty password, then
		// mismatch); the first check that fails shows its toast and nothing is sent.
		case R.id.register_one_next_tv:
			nsrdm_str = nsrdm_et.getText().toString();
			psd_str = psd_et.getText().toString();
			repsd_str = repsd_et.getText().toString();
			if("".equals(nsrdm_str)){
				toast.toastShow("纳税人代码不能为空");
			}else if("".equals(psd_str)){
				toast.toastShow("密码不能为空");
			}else if(!psd_str.equals(repsd_str)){
				toast.toastShow("两次输入的密码不一致");
			}else{
				//提交
				Submit();
			}
			
			break;
		case R.id.register_one_next_iv:
			nsrdm_str = nsrdm_et.getText().toString();
			psd_str = psd_et.getText().toString();
			repsd_str = repsd_et.getText().toString();
			if("".equals(nsrdm_str)){
				toast.toastShow("纳税人代码不能为空");
			}else if("".equals(psd_str)){
				toast.toastShow("密码不能为空");
			}else if(!psd_str.equals(repsd_str)){
				toast.toastShow("两次输入的密码不一致");
			}else{
				//提交
				Submit();
			}
			break;
		default:
			break;
		}
	}
	/*
	 * 提交
	 * */
	private void Submit(){
		// Request a string response from the provided URL.  
		  stringRequest = new StringRequest (Request.Method.POST, url,  
		            new Response.Listener<String>() {  
		        @Override  
		        public void onResponse(String response) {  
		            // json2Map turns the reply into a map; success and msg are then read from its
		            // top level.
		            Map<String,Object> map = new HashMap<String,Object>();
		            map = GjsonUtil.json2Map(response);
		            // The success value is read as a Boolean; when it is true the next screen is
		            // opened without finishing this one, so going back returns here with the
		            // fields still filled.
		            if(result != null && (Boolean) map.get("success") ){
		            	intent = new Intent(Register_One.this, Register_Two.class);
		            	// The password is not part of this request; it only reaches the server
		            	// later, through Register_Two's submit.
		            	intent.putExtra("psw", psd_str);
		            	intent.putExtra("uid", nsrdm_str);
		            	startActivity(intent);
		            }else{
		            	toast.toastShow(map.get("msg").toString());
		            }
		        }  
		    }, new Response.ErrorListener() {  
		        @Override  
		        public void onErrorResponse(VolleyError error) {  
		        	toast.toastShow("提交失败,请稍后重试");
		        }  
		    }){  
		  		@Override  
		        protected Map<String, String> getParams() throws AuthFailureError {  
		            Map<String, String> map = new HashMap<String, String>();  
		            // This call only sends the id and client details; action getIsRegister picks
		            // the check on the shared endpoint.
		            map.put("action","getIsRegister");
		            map.put("userId",nsrdm_str);
		            map.put("userType",userType);
		            map.put("clientType",clientType);
		            map.put("clientVersion",clientVersion);
		            map.put("clientDeviceId",clientDeviceId);
		            map.put("fu", "registered");
		            return map;  
		        }  
			  @Override
	           public RetryPolicy getRetryPolicy() {
	               // Same policy as the other screens: 7000 ms, one retry at 14000 ms, about 21 s
	               // in all before the error toast.
	               return new DefaultRetryPolicy(
	                       7000,
	                       1,
	                       1.0f);
	           }  
		        
		    }; 
		    mQueue.add(stringRequest);
	}
}
