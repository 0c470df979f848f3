/*
 * Lets the user request password recovery by entering an id and an email, then posts a
 * getFindPassWord action to the mobile login endpoint through Volley. onCreate binds the views
 * with init, builds the request queue and reads userType, clientType, VersionName and IMEI from
 * preferences; getParams sends these with each request. The submit tap validates the two fields
 * before calling Submit. The JSON reply is turned into a map: an isSuccess equal to "true" shows
 * msg and closes the screen, and any other reply only shows msg.
 */
package com.zt.e2g.dev.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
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
import com.zt.e2g.dev.utils.YanzUtils;
import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.Map;

public class Change_Password extends Activity {

	private ImageView back;
	private ToastShow toast;
	private TextView submit;
	private EditText et_id;
	private EditText et_email;
	/**
	 * The submit click fills str_id and str_email, and getParams reads them later, so the request
	 * carries the text as it was at the last valid tap.
	 */
	String str_id, str_email;
	private RequestQueue mQueue;
	private String url = "";
	private StringRequest stringRequest;
	private String userType = "";
	private String clientType = "";
	private String clientVersion = "";
	private String clientDeviceId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_password);
		// init must run before the listeners below are attached, because back and submit stay null
		// until findViewById fills them.
		init();//控件初始化
		mQueue = Volley.newRequestQueue(this);
		toast = new ToastShow(this);
		url = "http://mobile.taxportal.example:8070/mobile/" + HttpUrl.LOGIN_PATH2;
		// Preference values are read once at creation, so later changes to them are not seen by
		// requests made from this screen.
		userType = PreferenceUtils.getPrefString(Change_Password.this, "userType", "");
		clientType = PreferenceUtils.getPrefString(Change_Password.this, "clientType", "");
		clientVersion = PreferenceUtils.getPrefString(Change_Password.this, "VersionName", "");
		clientDeviceId = PreferenceUtils.getPrefString(Change_Password.this, "IMEI", "");
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				str_id = et_id.getText().toString();
				str_email = et_email.getText().toString();
				// The checks run in order (empty id, empty email, email format) and return at the
				// first failure, so a tap shows at most one toast and sends nothing.
				if("".equals(str_id)){
					toast.toastShow("请输入纳税人代码");
					return;
				}
				if("".equals(str_email)){
					toast.toastShow("请输入邮箱");
					return;
				}
				if(!YanzUtils.checkEmail(str_email)){
					toast.toastShow("邮箱格式有误");
					return;
				}
				// 提交
				Submit();
			}
		});
	}
	
	/**
	 * 控件初始化
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.change_psw_back);
		et_id = (EditText) findViewById(R.id.change_psw_nsrdm);
		et_email = (EditText) findViewById(R.id.change_psw_emial);
		submit = (TextView) findViewById(R.id.change_psw_submit);
	}
	/**
	 * 提交
	 */
	private void Submit(){
		// Request a string response from the provided URL.  
		  stringRequest = new StringRequest (Request.Method.POST, url,  
		            new Response.Listener<String>() {  
		        @Override  
		        public void onResponse(String response) {  
		            Log.i("--->", response);  
		            Map<String,Object> map = new HashMap<String,Object>();
		            map = GjsonUtil.json2Map(response);
		    		// Success needs isSuccess to be present and equal to the String "true"; both
		    		// branches show the server's msg.
		    		if(map.get("isSuccess") != null && "true".equals(map.get("isSuccess"))){
		    			toast.toastShow(map.get("msg").toString());
		    			finish();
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
		            // Volley sends this map as the POST form body; action picks getFindPassWord on
		            // the shared endpoint and fu is always "registered".
		            Map<String, String> map = new HashMap<String, String>();  
		            map.put("action","getFindPassWord");
		            map.put("userId",str_id);
		            map.put("selectEmail",str_email);
		            map.put("userType",userType);
		            map.put("clientType",clientType);
		            map.put("clientVersion",clientVersion);
		            map.put("clientDeviceId",clientDeviceId);
		            map.put("fu", "registered");
		            return map;
		        }  
			  @Override
	           public RetryPolicy getRetryPolicy() {
	               // 7000 ms timeout, one retry, backoff 1.0: the retry's timeout becomes 7000 +
	               // 7000 × 1.0 = 14000 ms, so the error toast can take about 21 s.
	               return new DefaultRetryPolicy(
	                       7000,
	                       1,
	                       1.0f);
	           }  
		        
		    }; 
		    // The queue runs the request in the background and delivers both listeners on the main
		    // thread, so they can show toasts and call finish directly.
		    mQueue.add(stringRequest);
	}
}
