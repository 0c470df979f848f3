/*
 * Builds and sends a reply to a mail whose HTML body, sender and subject arrive in the starting
 * Intent. The sender string is split into a display name and an address, and the original body is
 * shown in a web view. Contacts chosen in LinkPerson and files chosen in FileExplorerActivity come
 * back through onActivityResult; attachments go into list, which the adapter reads directly. Send
 * and save-draft both join the recipients into comma-terminated strings, build a form map and call
 * UpLoadFile.post on a worker thread. The worker stores the outcome in uploaded and posts a string
 * message to myHandler, which runs sendDone, saveDone or removeDone on the main thread.
 */
package com.zt.email;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.zt.e2g.sx.R;
import com.zt.email.entity.FormFile;
import com.zt.email.util.Constants;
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

/** 回复邮件类
 */
public class ReplyEmail extends Activity implements OnClickListener {
	//私有成员变量
	private ImageView iv_cancle,iv_send;
	private ImageView iv_csr_add,iv_sjr_add;			//抄送人添加按钮，收件人添加按钮
	private TextView title,fj_num;						//标题栏，附件数量
	private CloudEditText tv_sjr,et_csr;					//收件人，抄送人编辑框
	private EditText et_theme,et_content;				//主题，邮件内容
	private LinearLayout fj;							//附件所在布局
	private ImageView fj_iv,fj_pic,fj_file;				//附件图标，图片，文档
	private HorizontalListView hListview;				//附件列表
	private MyAdapter adapter;
	
	//私有成员变量
	private boolean flag = false,fj_flag = false;
	private Intent intent;
	private String url,cgx_url;							//发送邮件地址，保存草稿地址
	private AlertDialog Dialog;							//删除附件对话框
	/**
	 * Each entry holds the keys "filepath" and "filename"; the adapter, the delete dialog, upload
	 * and SaveIntoCGX all index into this same list by position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();		//附件路径集合
	private ToastShow toast;							//弹出提示
	private SharedPreferences sp;
	private String userName = "";				// 用户名
	private String userPwd = "";
	/**
	 * Written on the worker thread by upload or SaveIntoCGX and read on the main thread by
	 * sendDone or saveDone after the handler message arrives.
	 */
	private boolean uploaded = false;
	private LoadingDialog loadingDialog;				//上传附件提示框
	//handler        在子线程中发送请求，接收回传消息并在主线程中进行相应提示
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(sendDone);
			}else if (msg.obj.equals("done2")) {
				myHandler.post(removeDone);
			}else if (msg.obj.equals("done3")) {
				myHandler.post(saveDone);
			}
		}
 	};
 	/**
 	 * Filled from the form by onClick before upload or SaveIntoCGX runs, because both of those
 	 * read these fields rather than the views.
 	 */
 	private String addressee = "",carbonCopy = "",subject = "",content="";
	
	
	private StringRequest stringRequest;
	private MyWebview wv_ycontent;
	private RequestQueue mQueue;

	private String ysender="",ysender_name="",ysender_email="",ycontent="";
	/**
	 * Starts at 1 and becomes 2 on the first focus of the recipient field; while it is still 1,
	 * send and cancel use ysender_email as the only addressee.
	 */
	private int focusCount = 1;
	/**
	 * 0 sends contacts returned from LinkPerson to the recipient field, 1 sends them to the
	 * carbon-copy field.
	 */
	private int flage = 0;
	private String theme = "";
	Runnable removeDone = new Runnable() {		//刷新适配器
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Runs on the main thread after the send thread returns. uploaded holds the result of the send,
	 * so the screen only closes when the server accepted the mail.
	 */
	Runnable sendDone = new Runnable() {	//上传完成，显示发送成功，失败时提示
		@Override
		public void run() {
			loadingDialog.dismiss();
			iv_send.setEnabled(true);
			if (uploaded) {
				list.clear();
				toast.toastShow("发送成功");
				finish();
			}else{
				toast.toastShow("发送失败");
			}
		}
	};
	/**
	 * uploaded holds the result of the draft upload, so the screen only closes when the server
	 * accepted the draft.
	 */
	Runnable saveDone = new Runnable() {	//保存草稿完成，失败时提示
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
 	//成员方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_replyemail);
		init();
		et_csr.setCursorVisible(true);
		tv_sjr.setCursorVisible(true);
		et_content.requestFocus();
		url = Constants.url_basic + "/mobileService/mail/sendMail.do";
		cgx_url =  Constants.url_basic + "/mobileService/mail/saveDraft.do";
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		intent = getIntent();
		
		ycontent = intent.getStringExtra("content");
		ysender = intent.getStringExtra("sender");
		theme = intent.getStringExtra("theme");
		ysender_name = ysender.split("<")[0];
		ysender_email= ysender.split("<")[1].substring(0, ysender.split("<")[1].length()-1);
		// Only the plain name is shown at first; the span that carries the address is added on
		// first focus or at send time.
		tv_sjr.setText(ysender_name);
		title.setText("回复邮件");
		et_theme.setText(theme);
		
		wv_ycontent.loadDataWithBaseURL(null, ycontent, "text/html", "utf-8", null);
		
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this,"加载中...");
		adapter = new MyAdapter();
		hListview.setAdapter(adapter);
		hListview.setOnItemClickListener(new OnItemClickListener() {	//点击弹出删除框

			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				// The name shown in the delete dialog comes from the same map that
				// onActivityResult stored.
				String name = list.get(position).get("filename").toString();
				MyDialog(name,position);
			}
		});
		
		tv_sjr.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Runs only on the first focus: the plain name text is replaced by a span with
					// the sender's address, and the add button is revealed.
					if (focusCount == 1) {
						iv_sjr_add.setVisibility(View.VISIBLE);
						tv_sjr.setText("");
						tv_sjr.addSpan(ysender_name, ysender_email);
						focusCount++;
					}
				}
			}
		});
	}
	
	/**
	 * 初始化函数
	 */
	private void init(){
		
		iv_cancle = (ImageView) findViewById(R.id.replyemail_cancle);
		iv_send = (ImageView) findViewById(R.id.replyemail_send);
		iv_csr_add = (ImageView) findViewById(R.id.replyemail_csr_tj);
		iv_sjr_add = (ImageView)findViewById(R.id.replyemail_tianjia);
		title = (TextView) findViewById(R.id.replyemail_title);
		tv_sjr = (CloudEditText) findViewById(R.id.replyemail_sjr);
		et_csr = (CloudEditText) findViewById(R.id.replyemail_csr);
		et_theme = (EditText) findViewById(R.id.replyemail_theme);
		et_content = (EditText) findViewById(R.id.replyemail_emailcontent);
		fj = (LinearLayout) findViewById(R.id.replyemail_fj);
		fj_num = (TextView) findViewById(R.id.replyemail_fj_num);
		fj_iv = (ImageView) findViewById(R.id.replyemail_fj_iv);
		fj_pic = (ImageView) findViewById(R.id.replyemail_fj_pic);
		fj_file = (ImageView) findViewById(R.id.replyemail_fj_file);
		hListview = (HorizontalListView) findViewById(R.id.replyemail_fj_hlistview);
		
		wv_ycontent = (MyWebview)findViewById(R.id.emailcontentinfor_wv_mailcontent);
		
		iv_cancle.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		fj_iv.setOnClickListener(this);
		fj_pic.setOnClickListener(this);
		fj_file.setOnClickListener(this);
		iv_csr_add.setOnClickListener(this);
		iv_sjr_add.setOnClickListener(this);
	}

	/**
	 * 删除对话框
	 * @param name
	 * @param position
	 */
	private void MyDialog(String name,final int position) {
		// The custom layout is set on the window after show(), so it replaces the AlertDialog's
		// own content.
		Dialog = new AlertDialog.Builder(this).create();
		Dialog.show();
		final Window window = Dialog.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.email_delete_dialog);
		TextView tv_name = (TextView) Dialog.getWindow().findViewById(R.id.delete_dialog_name);
		tv_name.setText(name);
		Dialog.getWindow().findViewById(R.id.delete_dialog_delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the index captured when the dialog opened; the adapter refresh is
				// then routed through the handler as "done2".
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
		case R.id.replyemail_cancle:
			// Gathers the same fields as send, but without validation, only to decide whether
			// anything would be lost by leaving.
			subject = et_theme.getText().toString();
			content = et_content.getText().toString();
			List<String> str_sjr2 = tv_sjr.getAllReturnStringList();
			List<String> str_csr2 = et_csr.getAllReturnStringList();
			addressee = "";
			carbonCopy = "";
			for (int i = 0; i < str_sjr2.size(); i++) {
				addressee = addressee+str_sjr2.get(i)+",";
			}
			for (int i = 0; i < str_csr2.size(); i++) {
				carbonCopy = carbonCopy+str_csr2.get(i)+",";
			}
			// As in send: a recipient field never focused holds only the sender's name, so a draft
			// gets the sender's address.
			if(focusCount == 1){
				addressee = ysender_email;
			}
			// With all four fields empty the screen closes at once; otherwise the leave dialog
			// offers to save a draft.
			if("".equals(addressee) && "".equals(subject) && "".equals(content) && "".equals(carbonCopy)){	
				finish();
			}else {
				flag = true;
				mybackDialog();
			}
			
			break;
		case R.id.replyemail_send:
			// Each flag becomes true as soon as any one entry of its list fails
			// YanzUtils.checkEmail.
			Boolean bool_csr = false,bool_sjr = false;		//判断收发件人格式是否正确
			// When the recipient field was never focused, the sender's span is added here so that
			// the field shows the address being used.
			if(focusCount == 1){
				tv_sjr.setTag("");
				tv_sjr.addSpan(ysender_name, ysender_email);
			}
			subject = et_theme.getText().toString();
			content = et_content.getText().toString();
			List<String> str_csr = et_csr.getAllReturnStringList();
			List<String> str_sjr = tv_sjr.getAllReturnStringList();
			addressee = "";
			carbonCopy = "";
			for (int i = 0; i < str_csr.size(); i++) {
				carbonCopy = carbonCopy+str_csr.get(i)+",";
				if (!YanzUtils.checkEmail(str_csr.get(i))) {
					bool_csr = true;
				}
			}
			// In this case addressee is the bare sender address, with no trailing comma and no
			// format check.
			if(focusCount == 1){
				addressee = ysender_email;
			}else {
				for (int i = 0; i < str_sjr.size(); i++) {
					addressee = addressee+str_sjr.get(i)+",";
					if (!YanzUtils.checkEmail(str_sjr.get(i))) {
						bool_sjr = true;
					}
				}
			}
			
			
			// Checks run in order and only the first failure is shown; e.g. a valid recipient with
			// an empty subject shows the subject toast, and upload is called only when every check
			// passes.
			if ("".equals(addressee)) {
				toast.toastShow("收件人不能为空");
			}else if(bool_sjr){
				toast.toastShow("收件人格式不正确");
			}else if (carbonCopy.length() > 0 && bool_csr) {
				toast.toastShow("抄送人人格式不正确");
			}else if("".equals(subject)){
				toast.toastShow("邮件主题不能为空");
			}else if("".equals(content)){
				toast.toastShow("邮件内容不能为空");
			}else {
				upload();
			}
			break;
		case R.id.replyemail_tianjia:
			// Both contact buttons use request code 100; onActivityResult tells the target field
			// apart by flage, not by the request code.
			flage = 0;
			intent = new Intent(this,LinkPerson.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.replyemail_csr_tj:
			flage = 1;
			intent = new Intent(this,LinkPerson.class);
			startActivityForResult(intent, 100);
			break;	
		case R.id.replyemail_fj_file:
			// Request code 1; the result is used only when the result code is also 1.
			Intent intent1 = new Intent(this,FileExplorerActivity.class);
			startActivityForResult(intent1, 1);
			break;
		case R.id.replyemail_fj_iv:		//点击是否弹出附件
			if (fj_flag) {
				fj_flag = false;
				fj.setVisibility(View.GONE);
			}else {
				fj_flag = true;
				fj.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 对话框 点击取消对话框
	 */
	private void mybackDialog(){
		// The positive button, labelled cancel, only dismisses; the negative button saves a draft,
		// and the neutral button leaves without saving.
		Dialog dialog = new AlertDialog.Builder(this)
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
				// The draft is only saved when flag is true; the cancel button sets it when a field
				// holds something.
				if(flag){
					SaveIntoCGX();
				}
			}
		})
		.setNeutralButton("离开", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.create();
		dialog.show();
	}
	
	/**
	 * 发送邮件
	 * 
	 */
	private void upload(){
		loadingDialog.show();
		// Each attachment becomes a FormFile whose field name is "zt" plus its index, e.g. two
		// files give "zt0" and "zt1".
		final FormFile[] files = new FormFile[list.size()];
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i).get("filepath").toString());
			FormFile ff = new FormFile(list.get(i).get("filename").toString(), f, "zt"+i, "");
			files[i] = ff;
		}
		// The files travel as separate parts of the post; the "attachment" field itself is sent
		// empty.
		final Map<String , String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		map.put("content", content);
		map.put("attachment", "");
		// Disabled so the send cannot start twice; it is re-enabled only in sendDone.
		iv_send.setEnabled(false);
		// The post runs off the main thread; the result is handed back to the UI only through
		// myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If post throws, the send counts as failed, so the loading dialog still closes
					// and the send button is enabled again.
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
	 * 上传草稿箱
	 * 
	 */
	private void SaveIntoCGX(){
		loadingDialog.show();
		// Builds the same files and form as upload, so a draft carries the current recipients,
		// subject, body and attachments.
		final FormFile[] files = new FormFile[list.size()];
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i).get("filepath").toString());
			FormFile ff = new FormFile(list.get(i).get("filename").toString(), f, "zt"+i, "");
			files[i] = ff;
		}
		final Map<String , String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		map.put("content", content);
		map.put("attachment", "");
		// Disabled while the draft uploads so a second save cannot start; saveDone enables it
		// again.
		iv_cancle.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If post throws, the save counts as failed, so the loading dialog still closes
					// and the cancel button is enabled again.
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The file picker result must carry both request code 1 and result code 1 plus data; a
		// path of length zero is ignored.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			String filepath = data.getStringExtra("FILEPATH");
			String filename = data.getStringExtra("NAME");
			if (filepath.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("filepath", filepath);
				map.put("filename", filename);
				list.add(map);
				// The count label and the list are refreshed together right after the new
				// attachment is added.
				fj_num.setText(String.valueOf(list.size()));
				adapter.notifyDataSetChanged();
			}
		}else if (resultCode == 40) {
			// Snapshots of both fields are taken before the loop, so an address is skipped only if
			// it was present before this batch arrived.
			List<String> str_sjr = tv_sjr.getAllReturnStringList();
			List<String> str_csr = et_csr.getAllReturnStringList();
			int bz;
			String strmail = data.getExtras().getString("mailId");
			String[] names = data.getExtras().getString("name").split(",");
			String[] mailIds = strmail.split(",");
			for (int i = 0; i < names.length; i++) {
				// bz turns to 1 when mailIds[i] already appears in the chosen field, and then no
				// span is added for it.
				bz = 0;
				if (flage == 0) {
					if (str_sjr.size() != 0) {
						for (int k = 0; k < str_sjr.size(); k++) {
							if (str_sjr.get(k).equals(mailIds[i])) {
								bz = 1;
							}
						}
						if (bz == 0) {tv_sjr.addSpan(names[i], mailIds[i]);}
					}else {
						tv_sjr.addSpan(names[i], mailIds[i]);
					}
				}else {
					if (str_csr.size() != 0) {
						for (int b = 0;b< str_csr.size();b++) {
							if (str_csr.get(b).equals(mailIds[i])) {
								bz = 1;
							}
						}
						if (bz == 0) {et_csr.addSpan(names[i], mailIds[i]);}
					}else {
						et_csr.addSpan(names[i], mailIds[i]);
					}
				}
				
			}
		}
	}
	
	/**
	 * Appends a break tag and the original mail's HTML to str, e.g. "ok" becomes "ok</br>"
	 * followed by ycontent.
	 */
	private String getcontent(String str){
		StringBuffer content = new StringBuffer(str);
		content.append("</br>");
		content.append(ycontent);
		return content.toString();
	}
	
	/**
	 * 附件列表项视图缓存
	 *
	 */
	class ViewHold{
		private TextView tv_name;
		private ImageView tb;
	}
	
	/**
	 * Reads list directly with no copy, so every change to list must be followed by
	 * notifyDataSetChanged before the list view redraws.
	 */
	private class MyAdapter extends BaseAdapter{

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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			Map<String, String> map = list.get(position);
			// A recycled row already has its holder in the tag, so findViewById runs only for
			// newly inflated rows.
			if(convertView == null){
				hold = new ViewHold();
				// Inflated with a null parent, so the layout params from the item's root element
				// are not applied.
				convertView = LayoutInflater.from(ReplyEmail.this).inflate(R.layout.email_sendemail_fjitem, null);
				hold.tb=(ImageView) convertView.findViewById(R.id.sendemail_fjitem_pic);
				hold.tv_name = (TextView) convertView.findViewById(R.id.sendemail_fjitem_name);
				convertView.setTag(hold);
			}else {
				hold = (ViewHold) convertView.getTag();
			}
			// Each row shows only the file name from the attachment map at this position.
			hold.tv_name.setText(map.get("filename").toString());
			return convertView;
		}
		
	}

}
