/*
 * Reopens a saved draft mail for editing, then either sends it or saves it back as a draft. On
 * create it posts a mailInfo request for the draft id passed in the intent, and fills the subject,
 * recipient, CC, original HTML body and attachment list from the reply. Sending checks the
 * addresses and posts the form through UpLoadFile on a worker thread to sendMail. Leaving with
 * text entered opens a dialog that can post to saveDraft with the same id. Worker threads and the
 * delete dialog report through myHandler with the tokens done1, done2 and done3, and the shared
 * field uploaded carries the outcome to sendDone or saveDone on the main thread.
 */
package com.zt.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zt.e2g.sx.R;
import com.zt.email.entity.FormFile;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.util.UpLoadFile;
import com.zt.email.util.YanzUtils;
import com.zt.email.view.CloudEditText;
import com.zt.email.view.HorizontalListView;
import com.zt.email.view.LoadingDialog;
import com.zt.email.view.MyWebview;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 草稿箱信息类
 * */
public class CGXinfor extends Activity implements View.OnClickListener {
	private HorizontalListView hListview;
	private RequestQueue mQueue;
	private CloudEditText et_sjr, et_csr;
	private EditText et_theme, et_content;
	private ImageView iv_cancle, iv_send, iv_add, iv_add_csr, fj_iv, fj_file,
			fj_pic;
	private String url,cgx_url;
	private StringRequest stringRequest;
	private Intent intent;
	private SharedPreferences sp;
	/**
	 * Attachment entries, each a map with "filename" and "filepath"; shared by the adapter, the
	 * delete dialog, onActivityResult and the two upload builders.
	 */
	private List<Map<String, String>> list;
	private LinearLayout fj;
	private String userName = "", userPwd = "";
	private ToastShow toast;
	private TextView fj_num;
	private TextView title;
	private MyAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Written by a worker thread just before it sends its done message, then read by sendDone or
	 * saveDone, which the handler runs afterwards.
	 */
	private boolean uploaded = false;
	/**
	 * Holds the open delete dialog so the delete button's listener can dismiss it.
	 */
	private AlertDialog Dialog;
	// 0-没有内容1-有内容
	private boolean flag = false;
	// 0-不显示附件列表，1-显示附件列表
	private boolean fj_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before the watcher and adapter are attached, because they use the views it
		// looks up; sendpost runs last, after the loading dialog is shown, and its response or
		// error listener dismisses that dialog.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_sendemail);
		init();
		list = new ArrayList<Map<String, String>>();
		url = Constants.url_basic + "/mobileService/mail/sendMail.do";
		cgx_url = Constants.url_basic + "/mobileService/mail/saveDraft.do";
		infor_url = Constants.url_basic + "/mobileService/mail/mailInfo.do";
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// upload and SaveIntoCGX compare each attachment path against this root to tell local
		// files from attachments that already live on the server.
		rootpath = Environment.getExternalStorageDirectory().toString();
		mQueue = Volley.newRequestQueue(CGXinfor.this);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		intent = getIntent();
		mailId = intent.getStringExtra("id");
		toast = new ToastShow(CGXinfor.this);
		loadingDialog = new LoadingDialog(CGXinfor.this,"加载中...");
		adapter = new MyAdapter();
		et_sjr.addTextChangedListener(mTextWatcher);
		hListview.setAdapter(adapter);
		/**
		 * 附件点击事件
		 */
		hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, final int position,
					long arg3) {
				// The position is passed on so the dialog's delete button removes this same entry.
				String name = list.get(position).get("filename").toString();
				MyDialog(name,position);
			}
		});
		loadingDialog.show();
		sendpost();

	}

	/**
	 * Binds the layout's views and routes every button to onClick; the web view is shown because
	 * the draft's original body is displayed there, not in et_content.
	 */
	private void init() {
		iv_cancle = (ImageView) findViewById(R.id.sendemail_cancle);
		iv_send = (ImageView) findViewById(R.id.sendemail_send);
		iv_add = (ImageView) findViewById(R.id.sendemail_tianjia);
		iv_add_csr = (ImageView) findViewById(R.id.sendemail_csr_tianjia);
		title = (TextView) findViewById(R.id.sendemail_title);
		et_sjr = (CloudEditText) findViewById(R.id.sendemail_sjr);
		et_csr = (CloudEditText) findViewById(R.id.sendemail_csr);
		et_theme = (EditText) findViewById(R.id.sendemail_theme);
		et_content = (EditText) findViewById(R.id.sendemail_emailcontent);
		fj = (LinearLayout) findViewById(R.id.sendemail_fj);
		fj_num = (TextView) findViewById(R.id.sendemail_fj_num);
		fj_iv = (ImageView) findViewById(R.id.sendemail_fj_iv);
		fj_pic = (ImageView) findViewById(R.id.sendemail_fj_pic);
		fj_file = (ImageView) findViewById(R.id.sendemail_fj_file);
		hListview = (HorizontalListView) findViewById(R.id.sendemail_fj_hlistview);
		myweb = (MyWebview) findViewById(R.id.sendemail__mailcontent);
		myweb.setVisibility(View.VISIBLE);

		iv_cancle.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		fj_iv.setOnClickListener(this);
		fj_pic.setOnClickListener(this);
		fj_file.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_add_csr.setOnClickListener(this);
	}

	//删除附件dialog
	private void MyDialog(String name,final int position) {
		// The custom layout is set on the dialog window after show(), and the child views are then
		// looked up through that window.
		Dialog = new AlertDialog.Builder(this).create();
		Dialog.show();
		Dialog.getWindow().setContentView(R.layout.email_delete_dialog);
		TextView tv_name = (TextView)Dialog.getWindow().findViewById(R.id.delete_dialog_name);
		tv_name.setText(name);
		Dialog.getWindow().findViewById(R.id.delete_dialog_delete).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The list changes here, but the refresh is queued as done2 so removeDone updates
				// the adapter and the attachment count together.
				list.remove(position);
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
				Dialog.dismiss();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendemail_cancle:
			subject = et_theme.getText().toString();
			content = et_content.getText().toString();
			List<String> str_sjr2 = et_sjr.getAllReturnStringList();
			List<String> str_csr2 = et_csr.getAllReturnStringList();
			addressee = "";
			carbonCopy = "";
			for (int i = 0; i < str_sjr2.size(); i++) {
				addressee = addressee + str_sjr2.get(i) + ",";
			}

			for (int i = 0; i < str_csr2.size(); i++) {
				carbonCopy = carbonCopy + str_csr2.get(i) + ",";
			}
			// Only when all four fields are empty does cancel close at once; any text opens the
			// leave dialog.
			if("".equals(addressee)&&"".equals(subject)&&"".equals(content)&&"".equals(carbonCopy)){
				finish();
			}else{
				
				mybackDialog();
			}
			break;

		case R.id.sendemail_send:
			// A click while the recipient field is empty is ignored, with no toast.
			if (flag) {
				subject = et_theme.getText().toString();
				content = et_content.getText().toString();

				List<String> str_sjr = et_sjr.getAllReturnStringList();

				List<String> str_csr = et_csr.getAllReturnStringList();
				addressee = "";
				carbonCopy = "";
				// Reset on each press so an invalid address from an earlier attempt does not block
				// this one.
				bool_sjr = false;
				bool_csr = false;

				for (int i = 0; i < str_sjr.size(); i++) {
					addressee = addressee + str_sjr.get(i) + ",";
					if (!YanzUtils.checkEmail(str_sjr.get(i))) {
						bool_sjr = true;
					}
				}

				for (int i = 0; i < str_csr.size(); i++) {
					carbonCopy = carbonCopy + str_csr.get(i) + ",";
					if (!YanzUtils.checkEmail(str_csr.get(i))) {
						bool_csr = true;
					}
				}

				// Checks run in this order and the first failure shows its toast and stops: no
				// recipient, a bad recipient, a bad CC address (only when there is any CC), empty
				// subject, empty content. For example, a bad CC with an empty subject reports the
				// CC.
				if ("".equals(addressee)) {
					toast.toastShow("收件人不能为空");
				} else if (bool_sjr) {
					toast.toastShow("收件人格式不正确");
				} else if (carbonCopy.length() > 0&&bool_csr) {
					toast.toastShow("抄送人人格式不正确");
				} else if ("".equals(subject)) {
					toast.toastShow("邮件主题不能为空");
				} else if ("".equals(content)) {
					toast.toastShow("邮件内容不能为空");
				} else {
					upload();
				}
			}
			break;

		case R.id.sendemail_tianjia:
			intent = new Intent(CGXinfor.this, LinkPerson.class);
			// flage tells onActivityResult which field the picked contacts go into; the result is
			// matched by result code 40 there, not by request codes 100 or 200.
			flage = 0;
			startActivityForResult(intent, 100);
			break;

		case R.id.sendemail_csr_tianjia:
			flage = 1;
			intent = new Intent(CGXinfor.this, LinkPerson.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.sendemail_fj_pic:
			// Request code 0 selects the image branch of onActivityResult.
			intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, 0);
			break;
		case R.id.sendemail_fj_file:
			// Request code 1 together with result code 1 selects the file branch of
			// onActivityResult.
			startActivityForResult(new Intent(CGXinfor.this, FileExplorerActivity.class), 1);
			break;
		/**
		 * 是否隐藏附件列表按钮
		 */
		case R.id.sendemail_fj_iv:
			// Toggles the attachment panel, and fj_flag tracks whether it is shown.
			if (fj_flag) {
				fj_flag = false;
				fj.setVisibility(View.GONE);
			} else {
				fj_flag = true;
				fj.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 离开dialog
	 * */
	private void mybackDialog() {
		Dialog dialog = new AlertDialog.Builder(CGXinfor.this)
				.setTitle("离开写邮件")
				.setMessage("已填写的邮件内容将丢失，或保存至草稿箱")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("保存草稿", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Recipients and CC are taken here from the fields' raw text rather than
						// from getAllReturnStringList as on send, and nothing is saved while flag
						// is false.
						if (flag) {
							addressee = et_sjr.getText().toString();
						
							subject = et_theme.getText()
									.toString();
							content = et_content.getText().toString();
							carbonCopy = et_csr.getText().toString();				
							SaveIntoCGX();
						}
					}
				})
				.setNeutralButton("离开", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Splits the attachments in two. A path under rootpath is a local file and becomes a FormFile
	 * part named "zt" plus its index. Any other path is written into attachment as "name,path;",
	 * so two server files give "a.doc,/f/1;b.png,/f/2;".
	 */
	private void upload() {
		loadingDialog.show();
		FormFile[] files = new FormFile[list.size()];
		attachment = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("filepath").toString().contains(rootpath)) {
				File f = new File(list.get(i).get("filepath").toString());
				FormFile ff = new FormFile(list.get(i).get("filename")
						.toString(), f, "zt" + i, "");
				files[i] = ff;
			} else {
				attachment = attachment + list.get(i).get("filename").toString()
						+ "," + list.get(i).get("filepath").toString() + ";";
			}
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		// The body sent is the user's text followed by the original draft body; see getcontent.
		map.put("content", getcontent(content));
		map.put("attachment", attachment);
		// Disabled until sendDone, so the button cannot start a second upload while this one runs.
		iv_send.setEnabled(false);
		// The post runs off the main thread. It sends done1 both on success and on an exception,
		// so the loading dialog and the button are restored either way.
		new Thread(new Runnable() {
			public void run() {
				try {
					uploaded = UpLoadFile.post(url, map, files);
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					uploaded = false;
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Builds the same form as upload, but adds the draft id and posts to saveDraft, so the server
	 * can match this draft. It locks the cancel button and reports back with done3.
	 */
	private void SaveIntoCGX(){
		loadingDialog.show();
		FormFile[] files = new FormFile[list.size()];
		attachment = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("filepath").toString().contains(rootpath)) {
				File f = new File(list.get(i).get("filepath").toString());
				FormFile ff = new FormFile(list.get(i).get("filename")
						.toString(), f, "zt" + i, "");
				files[i] = ff;
			} else {
				attachment = attachment + list.get(i).get("filename").toString()
						+ "," + list.get(i).get("filepath").toString() + ";";
			}
		}
		final Map<String, String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		map.put("content", getcontent(content));
		map.put("attachment", attachment);
		map.put("id", mailId);
		iv_cancle.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					uploaded = UpLoadFile.post(cgx_url, map, files);
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					uploaded = false;
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Loads the draft named by mailId from the drafts box and fills the form; the loading dialog
	 * is closed in both listeners.
	 */
	private void sendpost() {
		stringRequest = new StringRequest(Request.Method.POST, infor_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						Log.i("--->>>>", response);
						Map<String, Object> map;
						try {
							map = GjsonUtil.toMap(response);
							String result = map.get("result").toString();
							// Any result other than "success" shows toastShow2 and leaves the form
							// empty.
							if ("success".equals(result)) {
								String dataJson = map.get("data").toString();
								content_map = GjsonUtil.json2Map(dataJson);

								if (content_map.get("subject") != null) {
									et_theme.setText(content_map.get("subject")
											.toString());
								}
								if (content_map.get("addressee") != null
										&&!"".equals(content_map.get("addressee").toString())
										&&content_map.get("addressee")
										.toString().contains("<")) {
									String str_sjr = content_map.get("addressee")
											.toString();
									str_sjr=str_sjr.substring(0, str_sjr.length()-1);
									et_sjr.addSpan(str_sjr.split("<")[0], str_sjr.split("<")[1]);
								}
								
								if (content_map.get("content") != null
										&&!"".equals(content_map.get("content"))) {
									// Kept in ycontent so getcontent can append it when the draft
									// is sent or saved again.
									ycontent = content_map.get("content").toString();
									myweb.loadDataWithBaseURL(null, ycontent, "text/html", "utf-8", null);
								}

								if (content_map.get("carbonCopy") != null
										&&!"".equals(content_map.get("carbonCopy"))
										&& content_map.get("carbonCopy")
												.toString().contains("<")) {
									String str_csr = content_map
											.get("carbonCopy").toString();
									str_csr=str_csr.substring(0, str_csr.length()-1);
									et_csr.addSpan(str_csr.split("<")[0],
											str_csr.split("<")[1]);
								}
								// fileName and fileDown are parallel lists split on ";", paired by
								// index. "a.doc;b.png" with "/d/1;/d/2" gives two entries. Each
								// pair is also added to fjpj as "name,path;".
								String fj = content_map.get("fileName").toString();
								String download = content_map.get("fileDown").toString();
								if(fj.length()>0){
									// Entries are added only when the raw data JSON contains a
									// ";".
									if(dataJson.indexOf(";")!=-1){
									String[] fileNames = fj.split(";");
									String[] filePaths = download.split(";");
									for (int i = 0; i < fileNames.length; i++) {
										Map<String, String> map2 = new HashMap<String, String>();
										map2.put("filename",fileNames[i] );
										map2.put("filepath", filePaths[i]);
										list.add(map2);
										fjpj = fjpj+fileNames[i]+","+filePaths[i]+";";
									}
								}
									adapter.notifyDataSetChanged();
								}
							}else{
								toast.toastShow2();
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
				map.put("mailId", mailId);
				map.put("boxType", "drafts");
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// 7000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also
				// waits 7000 ms.
				return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * The handler is created with the activity, on the main thread. It posts the Runnable that
	 * matches the message's string token to that thread's queue, so UI updates never run on the
	 * worker threads.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(sendDone);
			}else if(msg.obj.equals("done2")) {
				myHandler.post(removeDone);
			}else if(msg.obj.equals("done3")) {
				myHandler.post(saveDone);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File picker branch: an empty FILEPATH is ignored, and the NAME extra is used as the
		// display name.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String filepath = data.getStringExtra("FILEPATH");
			String filename = data.getStringExtra("NAME");
			if (filepath.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("filepath", filepath);
				map.put("filename", filename);
				list.add(map);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				// The picked image's file path is read from the MediaStore DATA column of the
				// returned uri.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				Time t = new Time();
				t.setToNow();
				// The name is the current time from year down to second as 14 digits, followed by
				// ".jpg", so the adapter will show a thumbnail.
				String filename = t.format("%Y%m%d%H%M%S") + ".jpg";// 图片名字
				Map<String, String> map = new HashMap<String, String>();
				map.put("filepath", path);
				map.put("filename", filename);
				list.add(map);
				adapter.notifyDataSetChanged();
			}
		}else if (resultCode == 40&&data!=null&&!"".equals(data)) {
			//收件人抄送人信息
			List<String>str_sjr = et_sjr.getAllReturnStringList();
			List<String>str_csr = et_csr.getAllReturnStringList();
			String strmail = data.getExtras().getString("mailId");
			String name = data.getExtras().getString("name");
			String[] names = name.split(",");
			String[] mailIds = strmail.split(",");
			for (int i = 0; i < mailIds.length; i++){
				if(flage == 0){
					if(str_sjr.size()!=0){
						int bz = 0;
						for (int k = 0; k < str_sjr.size(); k++){
							if (str_sjr.get(k).equals(mailIds[i])){
								bz = 1;
							}
						}
						if(bz==0){
							 et_sjr.addSpan(names[i],mailIds[i]);
						}
					}else{
						 et_sjr.addSpan(names[i],mailIds[i]);
					}
				}else{
					if(str_csr.size()!=0){
						int bz = 0;
						for (int k = 0; k < str_csr.size(); k++){
							if (str_csr.get(k).equals(mailIds[i])){
								bz = 1;
							}
						}
						if(bz==0){
							et_csr.addSpan(names[i],mailIds[i]);
						}
					}else{
						et_csr.addSpan(names[i],mailIds[i]);
					}
				}
			}
		}
	}
	/**
	 * On success it clears the attachments, shows a toast and closes; on failure it keeps the form
	 * so the user can try again.
	 */
	Runnable sendDone = new Runnable() {
		@Override
		public void run() {
			loadingDialog.dismiss();
			iv_send.setEnabled(true);
			if (uploaded) {
				list.clear();
				toast.toastShow("发送成功");
				finish();
			} else {
				toast.toastShow("发送失败");
			}
		}
	};
	/**
	 * Also refreshes the attachment count, because a removal changes the list size.
	 */
	Runnable removeDone = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			fj_num.setText(String.valueOf(list.size()));
		}
	};
	/**
	 * A successful save closes the page without a toast; a failure keeps the page open.
	 */
	Runnable saveDone = new Runnable() {
		@Override
		public void run() {
			loadingDialog.dismiss();
			iv_cancle.setEnabled(true);
			if (uploaded) {
				finish();
			}else{
			toast.toastShow("保存失败");
			}
		}
		
	};
	/**
	 * addressee:收件人 subject:主题 content:内容 carbonCopy:抄送人 attachment:附件
	 */
	private String	addressee = "", carbonCopy = "", subject = "", content = "",
			mailId="",infor_url;
	private List<Map<String, String>> FJContent = new ArrayList<Map<String, String>>();
	private MyWebview myweb;
	/**
	 * The parsed data object of the mailInfo reply.
	 */
	private Map<String, Object> content_map = new HashMap<String, Object>();
	/**
	 * The server attachments as "name,path;" pairs, filled while the draft loads.
	 */
	private String fjpj = "";
	private String attachment = "";
	private String rootpath = "";
	private String ycontent = "";	
	/**
	 * Set during send validation when any recipient or CC address fails YanzUtils.checkEmail.
	 */
	private Boolean bool_sjr=false;
	private Boolean bool_csr=false;
	/**
	 * 用来识别这次点击选取的联系人要加在哪里 0 :addressee 1:carbonCopy
	 */
	private int flage = 0;
	/**
	 * onTextChanged stores the latest text, and afterTextChanged reads it to set flag and switch
	 * the send icon: sendbt2 when the text is not empty, sendbt1 when it is.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() > 0) {
				flag = true;
				iv_send.setImageResource(R.drawable.sendbt2);
			} else {
				
				flag = false;
				iv_send.setImageResource(R.drawable.sendbt1);
			}
		}
	};

	/**
	 * Backs the horizontal attachment list directly with list; the item id is just the position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			final Map<String, String> map = list.get(position);
			// A new row is inflated only when there is no view to reuse; its two children are
			// cached in a ViewHold tag.
			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(CGXinfor.this).inflate(
						R.layout.email_sendemail_fjitem, null);

				hold.tb = (ImageView) convertView
						.findViewById(R.id.sendemail_fjitem_pic);
				hold.tv_name = (TextView) convertView
						.findViewById(R.id.sendemail_fjitem_name);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.tv_name.setText(map.get("filename").toString());
			String name = map.get("filename").toString();
			String path = map.get("filepath").toString();
			// A thumbnail is decoded from the file path only for names longer than 4 characters
			// ending in lowercase "jpg"; "photo.JPG" gets none.
			if (name.length() > 4
					&& "jpg".equals(name.substring(name.length() - 3,
							name.length()))) {
				hold.tb.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's icon and name views so they are looked up once per inflated row.
	 */
	class ViewHold {
		private ImageView tb;

		private TextView tv_name;
	}

	/**
	 * Appends a "</br>" break and the original draft body to the typed text, so "Hi" with ycontent
	 * "<p>old</p>" gives "Hi</br><p>old</p>".
	 */
	private String getcontent(String text) {
		StringBuffer content = new StringBuffer(text);
		content.append("</br>");
		content.append(ycontent);
		return content.toString();
	}
}
