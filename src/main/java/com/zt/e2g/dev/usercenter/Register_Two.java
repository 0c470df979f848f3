/*
 * Second registration step: collects four more fields and an agreement checkbox, then posts
 * getRegister with the id and password carried over from Register_One. onCreate binds the views,
 * creates the Volley queue, reads the "psw" and "uid" extras and keeps the checkbox state in
 * cb_flag. A submit or next tap validates the fields in order and calls Submit. A true success
 * value stores uid under userName and returns to LoginActivity; any other reply shows msg or a
 * default failure toast.
 */
package com.zt.e2g.dev.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.zt.e2g.dev.activity.LoginActivity;
import com.zt.e2g.dev.utils.GjsonUtil;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastShow;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.Map;

public class Register_Two extends Activity implements OnClickListener {
	private Intent intent;
	private ImageView back;
	private TextView submit_tv;
	private ImageView next_iv;
	private EditText nsrdm_et;
	private EditText swdjzh_et;
	private EditText fr_et;
	private EditText zjhm_et;
	private CheckBox cb;
	private int cb_flag = 0;
	private ToastShow toast;
	private String nsrdm_str = "";
	private String swdjzh_str = "";
	private String fr_str = "";
	private String zjhm_str = "";
	private RequestQueue mQueue;
	private String result = "";
	private String url = "";
	private StringRequest stringRequest;
	/**
	 * psd and uid are set only from the starting Intent and cannot be edited on this screen.
	 */
	private String psd = "";
	private String uid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_two);
		init();
		mQueue = Volley.newRequestQueue(this);
		toast = new ToastShow(this);
		url = "http://mobile.taxportal.example:8070/mobile/" + HttpUrl.LOGIN_PATH2;
		intent = getIntent();
		psd = intent.getStringExtra("psw");
		uid = intent.getStringExtra("uid");
		// cb_flag is 1 while the box is checked and 0 otherwise; it starts at 0 and only this
		// listener changes it, so submission needs at least one change to checked.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bool) {
				if(bool){
					cb_flag = 1;
				}else {
					cb_flag = 0;
				}
			}
		});
	}
	/**
	 * 初始化
	 */
	private void init(){
		back = (ImageView) findViewById(R.id.register_two_back);
		submit_tv = (TextView) findViewById(R.id.register_two_submit);
		next_iv = (ImageView) findViewById(R.id.register_two_next);
		nsrdm_et = (EditText) findViewById(R.id.register_two_nsrdm);
		swdjzh_et = (EditText) findViewById(R.id.register_two_swdjzh);
		fr_et = (EditText) findViewById(R.id.register_two_fr);
		zjhm_et = (EditText) findViewById(R.id.register_two_zjhm);
		cb = (CheckBox) findViewById(R.id.register_two_cb);
		
		// The submit text and the next image share one handler and run the same validation.
		back.setOnClickListener(this);
		submit_tv.setOnClickListener(this);
		next_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_two_back:
			finish();
			break;
		case R.id.register_two_submit:
			nsrdm_str = nsrdm_et.getText().toString();
			swdjzh_str = swdjzh_et.getText().toString();
			fr_str = fr_et.getText().toString();
			zjhm_str = zjhm_et.getText().toString();
			
			// The checks run in the order of the form fields and end with the agreement, so one
			// tap shows only the first problem found.
			if("".equals(nsrdm_str)){
				toast.toastShow("纳税人代码不能为空");
			}else if("".equals(swdjzh_str)){
				toast.toastShow("税务登记账号不能为空");
			}else if("".equals(fr_str)){
				toast.toastShow("法人不能为空");
			}else if("".equals(zjhm_str)){
				toast.toastShow("证件号码不能为空");
			}else if(cb_flag == 0){
				toast.toastShow("请同意服务协议");
			}else{
				//提交
				Submit();
			}
			break;
		case R.id.register_two_next:
			nsrdm_str = nsrdm_et.getText().toString();
			swdjzh_str = swdjzh_et.getText().toString();
			fr_str = fr_et.getText().toString();
			zjhm_str = zjhm_et.getText().toString();
			
			if("".equals(nsrdm_str)){
				toast.toastShow("纳税人代码不能为空");
			}else if("".equals(swdjzh_str)){
				toast.toastShow("税务登记账号不能为空");
			}else if("".equals(fr_str)){
				toast.toastShow("法人不能为空");
			}else if("".equals(zjhm_str)){
				toast.toastShow("证件号码不能为空");
			}else if(cb_flag == 0){
				toast.toastShow("请同意服务协议");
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
		            Map<String,Object> map = new HashMap<String,Object>();
		            map = GjsonUtil.json2Map(response);
		            // Boolean.TRUE.equals sends a missing or non-Boolean success value to the else
		            // branch, with no cast.
		            if(Boolean.TRUE.equals(map.get("success"))){
		            	// 注册成功：回到登录，填好新账号
		            	PreferenceUtils.setPrefString(Register_Two.this, "userName", uid);
		            	intent = new Intent(Register_Two.this, LoginActivity.class);
		            	// CLEAR_TOP: if LoginActivity is already in the task, the screens above
		            	// it, including both registration steps, are closed instead of a second
		            	// login screen being stacked on top.
		            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	startActivity(intent);
		            }else{
		            	// A reply without msg falls back to the same text used for network errors.
		            	toast.toastShow(map.get("msg") != null ? map.get("msg").toString() : "提交失败,请稍后重试");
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
		            map.put("action","getRegister");
		            // Unlike Register_One, the client fields here are fixed literals and are not
		            // read from preferences.
		            map.put("userType","1");
		            map.put("clientType","Android");
		            map.put("clientVersion","1.0.1");
		            map.put("clientDeviceId","4315431545432");
		            map.put("fu", "registered");
		            // userId and userPwd come from step one; the four taxpayer and jurp fields
		            // come from this screen's inputs.
		            map.put("userId", uid);
		            map.put("userPwd", psd);
		            map.put("taxpayerOrgId", nsrdm_str);
		            map.put("taxpayerId", swdjzh_str);
		            map.put("jurpName", fr_str);
		            map.put("jurpId", zjhm_str);
		            return map;  
		        }
		        @Override
		           public RetryPolicy getRetryPolicy() {
		               // 7000 ms timeout, one retry whose timeout doubles to 14000 ms under
		               // backoff 1.0.
		               return new DefaultRetryPolicy(
		                       7000,
		                       1,
		                       1.0f);
		           }		          
		    }; 
		    mQueue.add(stringRequest);
	}
}
