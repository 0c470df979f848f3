/*
 * Collects a folder name and asks the server to create it. onCreate reads the mail and neighbour
 * ids that MoveEmail forwards, plus the stored credentials, and wires up cancel and submit.
 * Submitting a non-empty name calls createFile, which posts the name to addBox. On "success" it
 * broadcasts "cn.newfile.broadcast", which makes MoveEmail reload its folders, then closes.
 * sendpost posts a move with updState and, as in MoveEmail, broadcasts a box refresh and opens a
 * neighbouring mail.
 */
package com.zt.email;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.sx.R;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class NewFile extends Activity{
	private ImageView canle;
	private TextView tv_submit;
	private Intent intent;
	private String url = "";
	private String create_url = "";
	private String userName = "";
	private String userPwd = "";
	private ToastShow toast;
	private LoadingDialog loadingDialog;
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private SharedPreferences sp;
	private String mailId;
	private String operateType = "3";       //3移动到文件夹
	private String updState = "";        // 文件夹id
	private EditText et_filename;
	private String name = "";
	private String nextId = "";
	private String lastId = "";
	private String boxType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_newfile);
		init();
		intent = getIntent();
		mailId = intent.getStringExtra("mailId");
		nextId = intent.getStringExtra("nextId");
		lastId = intent.getStringExtra("lastId");
		boxType = intent.getStringExtra("boxType");
		init();
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		mQueue = Volley.newRequestQueue(this);
		url = Constants.url_basic + "/mobileService/mail/updateMail.do";
		create_url = Constants.url_basic + "/mobileService/box/addBox.do";
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		// Closes without a broadcast, so MoveEmail keeps its current folder list.
		canle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copied into the field at submit time; createFile's getParams reads the field
				// when the request is sent.
				name = et_filename.getText().toString();
				// An empty name does nothing and shows no message; getText().toString() gives a
				// string, so the empty check is the one that decides.
				if(name != null && !"".equals(name)){
					createFile();
				}
			}
		});
	}
	
	//获取控件
	private void init() {
		canle = (ImageView)findViewById(R.id.newfile_cancle);
		tv_submit = (TextView)findViewById(R.id.newfile_confirm);
		et_filename = (EditText)findViewById(R.id.newfile_filename);
	}
	
	
	/**
	 * Posts a move of mailId to updState on updateMail. Its response handling matches MoveEmail's
	 * sendpost, plus a close broadcast.
	 */
	private void sendpost(){
		loadingDialog.show();
		stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				Map<String, Object> map_state = new HashMap<String, Object>();
				map_state = GjsonUtil.json2Map(response);
				// String.valueOf turns a missing "result" into the text "null", so the check below
				// fails instead of throwing.
				String result = String.valueOf(map_state.get("result"));
				//发送关闭移动界面广播
				Intent intent2 = new Intent();
				intent2.setAction("cn.closemove.broadcast");
				sendBroadcast(intent2);
				if(result != null && "success".equals(result)){
					// Any boxType other than "inbox" takes the outbox branch.
					if("inbox".equals(boxType)){
						//收件箱
						Intent intent1 = new Intent();
						intent1.setAction("action.broadcast.inbox");
						sendBroadcast(intent1);
					}else{
						//已发送
						Intent intent1 = new Intent();
						intent1.setAction("action.broadcast.outbox");
						sendBroadcast(intent1);
					}
					//操作邮件信息成功后如果有上一封邮件，进入到上一封邮件的详情
										if(!"".equals(lastId)){
											intent = new Intent(NewFile.this,EmailContentInfor.class);
											intent.putExtra("id", lastId);
											intent.putExtra("boxId", boxType);
											startActivity(intent);
											finish();
										}else{
											//操作邮件信息成功后如果有下一封邮件，进入到下一封邮件详情
											if(!"".equals(nextId)){
												intent = new Intent(NewFile.this,EmailContentInfor.class);
												intent.putExtra("id", nextId);
												intent.putExtra("boxId", boxType);
												startActivity(intent);
												finish();
											}else{
												//如果上一封和下一封都没有，直接返回上个界面
												finish();
											}
										}
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("mailId", mailId);
				map.put("operateType", operateType);
				map.put("updState", updState);
				return map;
			}	
			@Override   
	        public RetryPolicy getRetryPolicy() {   
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
	        }
		};
		mQueue.add(stringRequest);
	}
	
	/**
	 * Posts the folder name with the credentials to addBox. Only a "success" result broadcasts and
	 * closes; any other result, or a network error, just dismisses the dialog and keeps the screen
	 * open for another try.
	 */
	private void createFile(){
		loadingDialog.show();
		stringRequest = new StringRequest(Method.POST, create_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				Map<String, Object> map_state = new HashMap<String, Object>();
				map_state = GjsonUtil.json2Map(response);
				String result = String.valueOf(map_state.get("result"));
				if(result != null && "success".equals(result)){
					//新建文件夹成功后发送广播通知，刷新文件夹列表
					Intent intent = new Intent();
					intent.setAction("cn.newfile.broadcast");
					sendBroadcast(intent);
					// Closing after the broadcast returns to MoveEmail, whose receiver has cleared
					// and re-fetched the list with the new folder included.
					finish();
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientType", "Android");
				map.put("appkey", "YOUR_APP_KEY");
				map.put("userName", userName);
				map.put("userPwd", userPwd);
				map.put("name", name);
				return map;
			}	
			@Override   
	        public RetryPolicy getRetryPolicy() {   
	            // Same policy as the other requests: a 7000 ms first attempt and one retry at
	            // 14000 ms.
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
	        }
		};
		mQueue.add(stringRequest);
	}
}
