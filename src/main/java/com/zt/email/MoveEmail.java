/*
 * Lets the user pick a destination folder for one mail and moves it there through the server.
 * onCreate reads the mail id and neighbouring mail ids from the launching intent and loads the
 * stored credentials. It then seeds the list with two fixed boxes and appends the server's folders
 * fetched by getFileData. Tapping a row records its boxId in updState and moves the highlight
 * through selected. Confirm posts the move through sendpost, then broadcasts a refresh for the
 * source box and opens the previous or next mail, or simply closes. New folder opens NewFile,
 * whose success broadcast makes the receiver rebuild the list.
 */
package com.zt.email;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MoveEmail extends Activity implements OnClickListener{
	private ImageView cancel;
	private TextView confirm;
	private ListView listView;
	private TextView newfile;
	private Intent intent;
	private String url = "";
	private String file_url = "";
	private String userName = "";
	private String userPwd = "";
	private String operateType = "3";       //3移动到文件夹
	/**
	 * Starts as "inbox" to match row 0, which selected highlights at first, so confirming without
	 * a tap moves the mail to the inbox.
	 */
	private String updState = "inbox";        // 文件夹id
	private MyAdapter adapter;
	private ToastShow toast;
	private List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	private LoadingDialog loadingDialog;
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private SharedPreferences sp;
	private String mailId;
	/**
	 * nextId and lastId use the empty string for "no neighbouring mail"; sendpost checks them in
	 * that sense after a successful move.
	 */
	private String nextId = "";
	private String lastId = "";
	private String boxType = "";
	/**
	 * Index of the highlighted row; 0 is the fixed inbox row added first by getDate.
	 */
	private int selected = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_moveemail);
		
		//接收传入的邮件id
		intent = getIntent();
		mailId = intent.getStringExtra("mailId");
		nextId = intent.getStringExtra("nextId");
		lastId = intent.getStringExtra("lastId");
		boxType = intent.getStringExtra("boxType");
		// Binds the views before the item listener at the end of onCreate touches listView and
		// before any fetch response sets its adapter.
		init();
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		mQueue = Volley.newRequestQueue(this);
		url = Constants.url_basic + "/mobileService/mail/updateMail.do";
		file_url = Constants.url_basic + "/mobileService/box/findBox.do";
		//获取用户账号信息
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		
		//注册广播新建文件夹成功后通知界面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.newfile.broadcast");
		// The receiver unregisters itself after its first broadcast, so one registration handles
		// one folder creation.
		registerReceiver(new MyBroadcastReciver(), intentFilter);
		// Runs after userName and userPwd are read, because the request's getParams reads those
		// fields when Volley sends it.
		getDate();
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Storing the position and calling notifyDataSetChanged makes getView move the
				// marker to the tapped row.
				selected = postion;
				adapter.notifyDataSetChanged();
				
				Map<String, Object> map = list.get(postion);
				// Reads the destination from the tapped row's map; for example, tapping position 1
				// sets updState to "outbox".
				updState = map.get("boxId").toString();
			}
			
		});
	}
	
	//注册点击事件
	private void init() {
		cancel = (ImageView) findViewById(R.id.moveemail_cancle);
		confirm = (TextView) findViewById(R.id.moveemail_confirm);
		newfile = (TextView) findViewById(R.id.moveemail_newfile);
		listView = (ListView) findViewById(R.id.moveemail_listview);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		newfile.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moveemail_cancle:
			finish();
			break;
			
		case R.id.moveemail_confirm:   //移动到选中的文件夹
			if("".equals(updState)){
				toast.toastShow("请选择移动的文件夹");
			}else{
				sendpost();
			}
			break;
			
		case R.id.moveemail_newfile:   //新建文件夹
			// Forwards the mail and neighbour ids so NewFile can navigate the same way after a
			// move.
			intent = new Intent(MoveEmail.this,NewFile.class);
			intent.putExtra("mailId", mailId);
			intent.putExtra("nextId", nextId);
			intent.putExtra("lastId", lastId);
			intent.putExtra("boxType", boxType);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the same parameter set as the move to the findBox endpoint. On a "success" result it
	 * parses "data" into a list of maps and appends them after the two fixed rows, then installs a
	 * fresh adapter. A network error only dismisses the dialog, leaving just the fixed rows, which
	 * have no adapter yet.
	 */
	private void getFileData(){
		loadingDialog.show();
		stringRequest = new StringRequest(Method.POST, file_url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				// 获取成功后把文件夹加入列表
				try {
					String result = "";
					List<Map<String, Object>> listMap = new ArrayList<Map<String,Object>>();
					Map<String, Object> map = GjsonUtil.toMap(response);
					result = map.get("result").toString();
					if(result != null && "success".equals(result)){
						String data = map.get("data").toString();
						listMap = GjsonUtil.json2List(data);
						// addAll keeps the inbox and outbox rows first, so row indexes 0 and 1
						// always mean those two boxes.
						list.addAll(listMap);
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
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
	            // 7000 ms initial timeout with one retry; Volley grows the timeout by timeout ×
	            // 1.0, so the retry waits 14000 ms.
	            return new DefaultRetryPolicy(7000, 1, 1.0f);
	        }
		};
		mQueue.add(stringRequest);
	}
	
	/**
	 * Posts the move of mailId to updState. On "success" it broadcasts a refresh for the box the
	 * mail came from, then navigates, preferring the previous mail over the next one.
	 */
	private void sendpost(){
		loadingDialog.show();
		stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				Map<String, Object> map_state = new HashMap<String, Object>();
				map_state = GjsonUtil.json2Map(response);
				String result = map_state.get("result").toString();
				if(result != null && "success".equals(result)){
					//操作邮件信息成功后发送广播通知，修改列表
					if("inbox".equals(boxType)){
						//收件箱
						intent = new Intent();
						intent.setAction("action.broadcast.inbox");
						sendBroadcast(intent);
					}else{
						//已发送
						intent = new Intent();
						intent.setAction("action.broadcast.outbox");
						sendBroadcast(intent);
					}
					//操作邮件信息成功后如果有上一封邮件，进入到上一封邮件的详情
					if(!"".equals(lastId)){
						intent = new Intent(MoveEmail.this,EmailContentInfor.class);
						intent.putExtra("id", lastId);
						// The box is passed under the key "boxId" while the mail id goes under
						// "id".
						intent.putExtra("boxId", boxType);
						startActivity(intent);
						finish();
					}else{
						//操作邮件信息成功后如果有下一封邮件，进入到下一封邮件详情
						if(!"".equals(nextId)){
							intent = new Intent(MoveEmail.this,EmailContentInfor.class);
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
	 * Adds the two fixed boxes before the server fetch, so they always head the list. The receiver
	 * clears the list before calling this again, which keeps the rows from being duplicated.
	 */
	private void getDate(){
		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("name", "收件箱");
		map0.put("boxId", "inbox");
		list.add(map0);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("boxId", "outbox");
		map1.put("name", "已发送");
		list.add(map1);
		getFileData();
	}
	
	/**
	 * Holds one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHold{
		private ImageView tb;
		private ImageView bj;
		private TextView tv_name;
	}
	
	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, Object> map = list.get(position);
			ViewHold viewHold;
			if (convertView == null) {
				viewHold = new ViewHold();
				convertView = LayoutInflater.from(MoveEmail.this).inflate(R.layout.email_moveemial_fileitem, null);
				viewHold.tb = (ImageView) convertView.findViewById(R.id.moveemail_fileitem_imageview);
				viewHold.bj = (ImageView) convertView.findViewById(R.id.moveemail_fileitem_bj);
				viewHold.tv_name = (TextView) convertView.findViewById(R.id.moveemail_fileitem_name);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row may still show the marker
			// from an earlier position.
			if(selected == position){
				viewHold.bj.setVisibility(View.VISIBLE);
			}else{
				viewHold.bj.setVisibility(View.GONE);
			}
			// Every row map must carry "name"; the fixed rows set it and server rows take it from
			// the parsed "data".
			viewHold.tv_name.setText(map.get("name").toString());
			return convertView;
		}
	}
	
	private class MyBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself whatever the action is, so it handles at most one
			// broadcast.
			if(intent.getAction().equals("cn.newfile.broadcast")){
				list.clear();
				getDate();
			}
			context.unregisterReceiver(this);// 接收一次后解注册接收器
		}
		
	}
}
