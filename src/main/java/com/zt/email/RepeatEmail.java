/*
 * Compose screen for forwarding an email. It reads the original HTML body, subject and server-side
 * attachment list from the launching Intent. It lets the user pick To and CC contacts, add local
 * files and remove attachments. It then posts everything to either the send endpoint or the
 * save-draft endpoint on a worker thread. The shared `list` of filename/filepath maps is the
 * attachment model read by the adapter, the delete dialog, upload and SaveIntoCGX. Worker results
 * travel back through the `uploaded` field and a string token sent to myHandler, which posts the
 * matching runnable.
 */
package com.zt.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

public class RepeatEmail extends Activity implements View.OnClickListener {

	private ImageView iv_cancle, iv_send, iv_add, fj_iv, fj_pic, fj_file, iv_add_csr;
	private TextView title, fj_num;
	private CloudEditText et_sjr, et_csr;
	private EditText et_theme, et_content;
	private LinearLayout fj;
	private AlertDialog Dialog;
	private MyAdapter adapter;
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private HorizontalListView hListview;
	private String url, cgx_url;
	private Intent intent;
	/**
	 * Set to true only on the cancel path just before mybackDialog is shown; the save-draft button
	 * checks it before calling SaveIntoCGX.
	 */
	private boolean flag = false;
	/**
	 * Mirrors whether the attachment panel `fj` is visible, so each tap on fj_iv flips both
	 * together.
	 */
	private boolean fj_flag = false;
	private LoadingDialog loadingDialog;
	/**
	 * Each map holds "filename" and "filepath". Entries parsed from the Intent carry server paths
	 * and entries from FileExplorerActivity carry local paths; upload tells them apart by testing
	 * the path for rootpath.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String userName = "";
	private String userPwd = "";
	/**
	 * Written by the worker thread in upload or SaveIntoCGX and read on the main thread by
	 * sendDone or saveDone, after the worker's message has been handled.
	 */
	private boolean uploaded = false;
	/**
	 * Created on the thread that builds the activity, so the posted runnables run on the UI
	 * thread. The token in msg.obj picks the runnable: done1 means a send finished, done2 means an
	 * attachment was removed, done3 means a draft save finished.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(sendDone);
			} else if (msg.obj.equals("done2")) {
				myHandler.post(removeDone);
			} else if (msg.obj.equals("done3")) {
				myHandler.post(saveDone);
			}
		}

	};

	private String addressee = "";
	private String carbonCopy = "";
	private String subject = "";
	private String content = "";
	private String ysender = "";
	private String ycontent = "";
	private String fjpj = "";
	/**
	 * External storage root; any attachment path containing it is treated as a local file to
	 * upload.
	 */
	private String rootpath = "";
	/**
	 * Rebuilt from empty by both upload and SaveIntoCGX, holding only server-side attachments as
	 * "name,path;" pairs.
	 */
	private String attachment = "";
	private ToastShow toast;

	/**
	 * Chooses which field receives contacts returned from LinkPerson: 0 fills the To field and 1
	 * fills the CC field. It is set just before request 100 is launched.
	 */
	private int flage = 0;
	private String theme = "";
	private MyWebview wv_ycontent;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_replyemail);
		init();
		url = Constants.url_basic + "/mobileService/mail/sendMail.do";
		cgx_url = Constants.url_basic + "/mobileService/mail/saveDraft.do";

		// Credentials come from the "user" preferences with empty-string defaults and are sent as
		// form fields on every send or draft request.
		sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		rootpath = Environment.getExternalStorageDirectory().toString();
		intent = getIntent();
		ycontent = intent.getStringExtra("content");
		ysender = intent.getStringExtra("sender");
		theme = intent.getStringExtra("theme");
		// fjpj is used without a null check. For example "a.doc,/srv/a.doc;b.png,/srv/b.png"
		// yields two maps. Each item needs a comma, because index 1 is read as the path.
		fjpj = intent.getStringExtra("fjpj");
		// attachments arrive as "name,path;name,path;..."
		if (fjpj.length() > 0) {
			// String.split drops trailing empty strings, so a trailing ";" produces no extra
			// entry.
			String[] fjpjs = fjpj.split(";");
			for (int i = 0; i < fjpjs.length; i++) {
				String[] fjpjitems = fjpjs[i].split(",");
				Map<String, String> map = new HashMap<String, String>();
				map.put("filename", fjpjitems[0]);
				map.put("filepath", fjpjitems[1]);
				list.add(map);
			}

		}
		title.setText("转发邮件");
		et_theme.setText(theme);
		// The original HTML is shown in a WebView with a null base URL; the same ycontent is
		// appended again to the outgoing body by getcontent.
		wv_ycontent.loadDataWithBaseURL(null, ycontent, "text/html", "utf-8",
				null);
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		adapter = new MyAdapter();
		hListview.setAdapter(adapter);
		// Tapping an attachment opens the delete dialog for that index.
		hListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = list.get(position).get("filename").toString();
				MyDialog(name, position);
			}
		});

	}

	private void init() {
		iv_cancle = (ImageView) findViewById(R.id.replyemail_cancle);
		iv_send = (ImageView) findViewById(R.id.replyemail_send);
		iv_add = (ImageView) findViewById(R.id.replyemail_tianjia);
		iv_add.setVisibility(View.VISIBLE);
		iv_add_csr = (ImageView) findViewById(R.id.replyemail_csr_tj);
		title = (TextView) findViewById(R.id.replyemail_title);
		et_sjr = (CloudEditText) findViewById(R.id.replyemail_sjr);
		et_csr = (CloudEditText) findViewById(R.id.replyemail_csr);
		et_theme = (EditText) findViewById(R.id.replyemail_theme);
		et_content = (EditText) findViewById(R.id.replyemail_emailcontent);
		fj = (LinearLayout) findViewById(R.id.replyemail_fj);
		fj_num = (TextView) findViewById(R.id.replyemail_fj_num);
		fj_iv = (ImageView) findViewById(R.id.replyemail_fj_iv);
		fj_pic = (ImageView) findViewById(R.id.replyemail_fj_pic);
		fj_file = (ImageView) findViewById(R.id.replyemail_fj_file);
		hListview = (HorizontalListView) findViewById(R.id.replyemail_fj_hlistview);
		wv_ycontent = (MyWebview) findViewById(R.id.emailcontentinfor_wv_mailcontent);

		iv_cancle.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		fj_iv.setOnClickListener(this);
		fj_pic.setOnClickListener(this);
		fj_file.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_add_csr.setOnClickListener(this);
	}

	/**
	 * The content view is set only after show(), replacing the default alert layout. The position
	 * is captured when the dialog is built, so deleting removes whatever entry sits at that index
	 * at click time.
	 */
	private void MyDialog(String name, final int position) {
		Dialog = new AlertDialog.Builder(this).create();
		Dialog.show();
		Dialog.getWindow().setContentView(R.layout.email_delete_dialog);
		TextView tv_name = (TextView) Dialog.getWindow().findViewById(
				R.id.delete_dialog_name);
		tv_name.setText(name);
		Dialog.getWindow().findViewById(R.id.delete_dialog_delete)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removing shifts later entries down by one; the done2 message makes
						// removeDone refresh the adapter.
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
		// If To, CC, subject and body are all empty the screen closes at once; otherwise the leave
		// dialog offers cancel, save draft or leave.
		case R.id.replyemail_cancle:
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

			if (("").equals(addressee) && ("").equals(subject)
					&& ("").equals(content) && ("").equals(carbonCopy)) {
				finish();
			} else {
				flag = true;
				mybackDialog();
			}

			break;
		case R.id.replyemail_send:
			// Checks run in a fixed order: To empty, a bad To address, a bad CC address, empty
			// subject, empty body. Only the first failure shows a toast, and upload runs only when
			// all pass.
			Boolean bool_csr = false;
			Boolean bool_sjr = false;
			List<String> str_csr = et_csr.getAllReturnStringList();
			List<String> str_sjr = et_sjr.getAllReturnStringList();

			addressee = "";
			carbonCopy = "";
			for (int i = 0; i < str_csr.size(); i++) {
				// bool_csr and bool_sjr become true if any single address fails
				// YanzUtils.checkEmail.
				carbonCopy = carbonCopy + str_csr.get(i) + ",";
				if (!YanzUtils.checkEmail(str_csr.get(i))) {
					bool_csr = true;
				}
			}
			for (int i = 0; i < str_sjr.size(); i++) {
				addressee = addressee + str_sjr.get(i) + ",";
				if (!YanzUtils.checkEmail(str_sjr.get(i))) {
					bool_sjr = true;
				}
			}

			subject = et_theme.getText().toString();
			content = et_content.getText().toString();

			if (("").equals(addressee)) {
				toast.toastShow("收件人不能为空");
			} else if (bool_sjr) {
				toast.toastShow("收件人格式不正确");
			} else if ((carbonCopy.length() > 0) && bool_csr) {
				toast.toastShow("抄送人人格式不正确");
			} else if (("").equals(subject)) {
				toast.toastShow("邮件主题不能为空");
			} else if (("").equals(content)) {
				toast.toastShow("邮件内容不能为空");
			} else {
				upload();
			}
			break;
		case R.id.replyemail_tianjia:
			flage = 0;
			intent = new Intent(this, LinkPerson.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.replyemail_csr_tj:
			flage = 1;
			intent = new Intent(this, LinkPerson.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.replyemail_fj_file:
			// Request code 1; onActivityResult adds the chosen file only when the result code is
			// also 1.
			startActivityForResult(new Intent(this,
					FileExplorerActivity.class), 1);
			break;
		case R.id.replyemail_fj_iv:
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
	 * The adapter reads `list` directly and keeps no copy, so every change to the list must be
	 * followed by notifyDataSetChanged.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHold stored in the view's tag; only the name text is set
			// per row.
			ViewHold holder;
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				holder = new ViewHold();
				convertView = LayoutInflater.from(RepeatEmail.this).inflate(
						R.layout.email_sendemail_fjitem, null);
				holder.tb = (ImageView) convertView
						.findViewById(R.id.sendemail_fjitem_pic);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.sendemail_fjitem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			holder.tv_name.setText(map.get("filename").toString());
			return convertView;
		}

	}

	class ViewHold {
		private ImageView tb;
		private TextView tv_name;

	}

	/**
	 * The positive button only dismisses, the negative button saves a draft when flag is set, and
	 * the neutral button finishes without saving.
	 */
	private void mybackDialog() {
		Dialog dialog = new AlertDialog.Builder(RepeatEmail.this).setTitle(
				"离开写邮件").setMessage("已填写的邮件内容将丢失，或保存至草稿箱").setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface v, int arg1) {
						v.dismiss();
					}
				}).setNegativeButton("保存草稿",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (flag) {
							SaveIntoCGX();
						}

					}
				}).setNeutralButton("离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();

		dialog.show();

	}

	/**
	 * files is sized to the whole list, but only local entries fill their own index, so the slots
	 * for server-side entries stay null. For example, a list of [local a.txt, remote b.doc at
	 * /srv/b.doc] gives files[0] as a FormFile with field "zt0", files[1] as null, and attachment
	 * "b.doc,/srv/b.doc;".
	 */
	private void upload() {
		loadingDialog.show();
		final FormFile[] files = new FormFile[list.size()];
		FormFile formfile = null;
		File file = null;
		attachment = "";
		// local files are uploaded, server-side attachments are passed as "name,path;"
		for (int i = 0; i < list.size(); i++) {
			// A substring test, not a prefix test: any path containing rootpath anywhere counts as
			// local.
			if (list.get(i).get("filepath").toString().contains(rootpath)) {
				file = new File(list.get(i).get("filepath").toString());
				formfile = new FormFile(list.get(i).get("filename").toString(),
						file, "zt" + i, "");
				files[i] = formfile;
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
		// The typed body is joined to the original message, see getcontent.
		map.put("content", getcontent(content));
		map.put("attachment", attachment);
		// The send button stays disabled until sendDone runs, so a second tap cannot start a
		// parallel post.
		iv_send.setEnabled(false);
		// The network call runs off the UI thread. Both success and exception send done1, so the
		// loading dialog is dismissed and the button re-enabled either way.
		new Thread(new Runnable() {

			@Override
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

	Runnable removeDone = new Runnable() {

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * On success the attachment list is cleared and the screen closes; on failure the screen stays
	 * open with its fields intact so the user can retry.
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
	 * Builds the same payload as upload but posts to cgx_url. It disables the cancel button
	 * instead of send and reports done3, so saveDone handles the result.
	 */
	private void SaveIntoCGX() {
		loadingDialog.show();
		final FormFile[] files = new FormFile[list.size()];
		FormFile formfile = null;
		File file = null;
		attachment = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("filepath").toString().contains(rootpath)) {
				file = new File(list.get(i).get("filepath").toString());
				formfile = new FormFile(list.get(i).get("filename").toString(),
						file, "zt" + i, "");
				files[i] = formfile;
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
		iv_cancle.setEnabled(false);
		new Thread(new Runnable() {

			@Override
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
	 * A successful save closes the screen without a toast; a failed save shows a toast and leaves
	 * the user on the screen.
	 */
	Runnable saveDone = new Runnable() {

		@Override
		public void run() {
			loadingDialog.dismiss();
			iv_cancle.setEnabled(true);
			if (uploaded) {
				finish();
			} else {
				toast.toastShow("保存失败");
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked file is accepted only for request 1 with result 1 and non-null data; an empty
		// FILEPATH is ignored.
		if ((requestCode == 1) && (resultCode == 1) && (data != null)) {
			String filepath = data.getStringExtra("FILEPATH");
			String filename = data.getStringExtra("NAME");
			if (filepath.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("filepath", filepath);
				map.put("filename", filename);
				list.add(map);
				adapter.notifyDataSetChanged();
			}
		} else if (resultCode == 40) {
			boolean exists = false;
			// The field contents are read once before the loop, so each picked address is compared
			// only with addresses already in the field. For example, with To holding ["a@x"] and a
			// pick of "Ann,Bob"/"a@x,b@y", Ann is skipped and Bob is added.
			List<String> str_sjr = et_sjr.getAllReturnStringList();
			List<String> str_csr = et_csr.getAllReturnStringList();
			String strmail = data.getExtras().getString("mailId");
			String[] names = data.getExtras().getString("name").split(",");
			String[] mailIds = strmail.split(",");
			// add the picked contacts, skipping addresses already present
			for (int i = 0; i < names.length; i++) {
				if (flage == 0) {
					if (str_sjr.size() == 0) {
						et_sjr.addSpan(names[i], mailIds[i]);
					} else {
						exists = false;
						for (int j = 0; j < str_sjr.size(); j++) {
							if (str_sjr.get(j).equals(mailIds[i])) {
								exists = true;
							}
						}
						if (!exists) {
							et_sjr.addSpan(names[i], mailIds[i]);
						}
					}

				} else {
					if (str_csr.size() == 0) {
						et_csr.addSpan(names[i], mailIds[i]);
					} else {
						exists = false;
						for (int j = 0; j < str_csr.size(); j++) {
							if (str_csr.get(j).equals(mailIds[i])) {
								exists = true;
							}
						}
						if (!exists) {
							et_csr.addSpan(names[i], mailIds[i]);
						}

					}
				}

			}
		}

	}

	/**
	 * Joins the typed text, an HTML line break and the original HTML; "Hi" with ycontent
	 * "<p>orig</p>" returns "Hi</br><p>orig</p>".
	 */
	private String getcontent(String header) {
		StringBuffer content = new StringBuffer(header);
		content.append("</br>");
		content.append(ycontent);
		return content.toString();
	}
}
