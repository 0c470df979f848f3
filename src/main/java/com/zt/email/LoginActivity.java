/*
 * Signs the user in to the mail service and then binds that mail account to the app user stored in
 * preferences. The login button checks the account and password and posts them; on "success" the
 * reply's alias and userMail are saved to fields and a second, binding request is posted. When the
 * binding reply is "su", the credentials and profile are written to PreferenceUtils and to the
 * "user" shared preferences. The activity then returns result 40 to its caller when started with
 * flage "0001", and otherwise opens HomeActivity. The add button opens LinkPerson, and a contact
 * picked there fills the account box while the local part of its mail id becomes the user name.
 */
package com.zt.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends Activity {
	private EditText zhanghao, mima;
	private Button bt_login;
	private ToastShow toast;
	private TextView wjmm;
	private ImageView yc_iv, iv_back, iv_tianjia;
	/** 发送登录接口请求 */
	private RequestQueue mQueue;;
	private StringRequest stringRequest;
	/**
	 * userName is what login sends; after a contact pick it differs from the text shown in the
	 * account box.
	 */
	private String userName = "", userPwd = "", alias = "", userMail = "";
	private String url = "";
	private LoadingDialog loadingDialog;
	private Intent intent;
	private String binding_url = ""; 
	/**
	 * Decoded "data" object of a successful login reply.
	 */
	private Map<String, Object> data_map = new HashMap<>();
	/**
	 * True while the password box is masked; starts false.
	 */
	private boolean isHidden = false;
	/**
	 * Marker read from the starting intent; "0001" makes a successful binding return a result
	 * instead of opening HomeActivity.
	 */
	private String flage = "";
	private String picked;// 从通讯录选入账号框的姓名
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_login);
		
		init();
		toast = new ToastShow(LoginActivity.this);
		loadingDialog = new LoadingDialog(LoginActivity.this, "加载中...");
		url = Constants.url_basic+"/mobileService/user/login.do";
		binding_url = "http://mobile.example:8070/mobile/"+HttpUrl.LOGIN_PATH2;
		mQueue = Volley.newRequestQueue(LoginActivity.this);
		// The "user" file receives the session values written after a successful binding.
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		intent = getIntent();
		flage = intent.getStringExtra("flage");
		//登录
		bt_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// While the box still shows the picked contact's name, userName keeps the mail
				// local part set in onActivityResult; e.g. picked name "N" with mail id "n@host"
				// sends "n". Any other text is sent as typed.
				if (!zhanghao.getText().toString().equals(picked)) {
					userName = zhanghao.getText().toString();
				}
				userPwd = mima.getText().toString();
				// Empty account is reported before empty password, and neither case sends a
				// request.
				if ("".equals(userName)) {
					toast.toastShow("请输入账号");
				}else if ("".equals(userPwd)) {
					toast.toastShow("密码不能为空");
				}else {
					//发送登录请求
					login();
				}
				
			}
		});
		
		wjmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		//眼睛
		yc_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap switches between plain and masked text, then puts the cursor back at
				// the end of the password.
				if (isHidden) {
					mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Editable ea = mima.getText();
					mima.setSelection(ea.length());
					isHidden = false;
					yc_iv.setImageResource(R.drawable.yan2);
				}else {
					mima.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					Editable ea = mima.getText();
					mima.setSelection(ea.length());
					isHidden = true;
					yc_iv.setImageResource(R.drawable.yan1);
				}
				
			}
		});
		
		//添加
		iv_tianjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(LoginActivity.this,LinkPerson.class);
				// Request code 300; onActivityResult checks only the result code 40.
				startActivityForResult(intent, 300);
			}
		});
		//返回
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// LinkPerson also returns 40 with empty extras when nothing was ticked, which leaves the
		// account box unchanged but sets userName and picked from those empty values.
		if (resultCode == 40) {
			String strmail = data.getExtras().getString("mailId");
			String name = data.getExtras().getString("name");
			if (name != null && !"".equals(name)) {
				zhanghao.setText(name);
			}
			if (strmail != null && !"".equals(strmail)) {
				// Keeps only the text before the first "@"; when several contacts were joined,
				// "a@x,b@y" gives "a".
				strmail=strmail.split("@")[0];
			}
			userName = strmail;
			picked = name;
		
		} 
	}
	private void init(){
		zhanghao = (EditText)findViewById(R.id.login_zhanghao);
		mima = (EditText)findViewById(R.id.login_mima);
		bt_login = (Button)findViewById(R.id.login_login);
		wjmm = (TextView)findViewById(R.id.denglu_wjmm);
		yc_iv = (ImageView)findViewById(R.id.login_yc_iv);
		iv_back = (ImageView)findViewById(R.id.denglu_back);
		iv_tianjia = (ImageView) findViewById(R.id.login_tianjia);
	}
	
	/*
	 * 登录
	 */
	 private void login() {
		 // The dialog is closed by both listeners of this request, so it is already gone while
		 // binding runs.
		 loadingDialog.show();
		 stringRequest = new StringRequest(Request.Method.POST, url,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                    	loadingDialog.dismiss();
	                        try {
	                            Map<String, Object> map = GjsonUtil.toMap(response);
	                            String result = map.get("result").toString();
	                            // Any result other than "success" is shown as a wrong account or
	                            // password.
	                            if ("success".equals(result)) {
	                                //登录成功并绑定
	                            	data_map = GjsonUtil.json2Map(map
									.get("data").toString());
	                            	// alias and userMail keep their earlier values when the reply
	                            	// leaves them out or sends them empty.
	                            	if (data_map.get("alias")!=null && !"".equals(data_map.get("alias").toString())) {
	                            		alias = data_map.get("alias").toString();
									}
	                            	if (data_map.get("userMail")!=null && !"".equals(data_map.get("userMail").toString())) {
	                            		userMail = data_map.get("userMail").toString();
									}
	                            	
	                            	//绑定
	                            	binding();
	                            }else {
									toast.toastShow("账号或密码错误");
								}
	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                        }
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	loadingDialog.dismiss();
	                    }
	                }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("clientType", "Android");
                    map.put("appkey", "YOUR_APP_KEY");
                    map.put("userName", userName);
                    map.put("userPwd", userPwd);
                    
                    return map;
                   
	               
	            }

	            @SuppressWarnings("deprecation")
				@Override
	            public RetryPolicy getRetryPolicy() {
	                return new DefaultRetryPolicy(7000, 1, 1.0f);
	            }

	        };
	        mQueue.add(stringRequest);
	    }
	 
	 /*
	  * 绑定
	  */
	private void binding(){
		// Reuses the stringRequest field for the second request; it sends the app user's stored
		// identifiers together with the mail credentials that login just accepted.
		stringRequest = new StringRequest(Request.Method.POST, binding_url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only the exact body "su" counts as success; anything else shows the
						// failure toast and saves nothing.
						if ("su".equals(response)) {
							PreferenceUtils.setPrefString(LoginActivity.this, "email", userName);
							PreferenceUtils.setPrefString(LoginActivity.this, "pwd",  userPwd);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("state", "1");
							editor.putString("userName", userName);
							editor.putString("userPwd", userPwd);
							editor.putString("alias", alias);
							editor.putString("userMail", userMail);
							// commit writes the values synchronously before this screen finishes.
							editor.commit();
							if ("0001".equals(flage)) {
								Intent intent = new Intent();
								setResult(40, intent);
								finish();
							}else {
								intent = new Intent(LoginActivity.this, HomeActivity.class);
								startActivity(intent);
								finish();
							}
						}else {
							ToastUtil.showToast(LoginActivity.this, "绑定失败，请稍后重试");
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "updateEmail");
				map.put("clientType", "Android");
				map.put("clientVersion", PreferenceUtils.getPrefString(LoginActivity.this, "VersionName", ""));
				map.put("clientDeviceId", PreferenceUtils.getPrefString(LoginActivity.this, "IMEI", ""));
				map.put("userType", PreferenceUtils.getPrefString(LoginActivity.this, "userType", ""));
				// This is the app user's stored password under the "userPwd" preference, separate
				// from the mail password sent as "pwd".
				map.put("userPwd", PreferenceUtils.getPrefString(LoginActivity.this, "userPwd", ""));
				map.put("userId", PreferenceUtils.getPrefString(LoginActivity.this, "userId", ""));
				
				
				map.put("email", userName);
				map.put("pwd", userPwd);
				map.put("orgShortCode", PreferenceUtils.getPrefString(LoginActivity.this, "orgShortCode", ""));
				// "code" takes the stored "userName" preference, not the mail user name.
				map.put("code", PreferenceUtils.getPrefString(LoginActivity.this, "userName", ""));
				
				return map;

			}

			@SuppressWarnings("deprecation")
			@Override
			public RetryPolicy getRetryPolicy() {
				// Same policy as login: 7000 ms timeout, one retry, no growth of the timeout.
				return new DefaultRetryPolicy(7000, 1,
						1.0f);
			}

		};
		mQueue.add(stringRequest);
	}
}
