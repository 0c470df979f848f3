/*
 * Runs the compose-mail screen. Recipients and CC are entered in chip-style fields, subject and
 * body in plain fields, and attachments are kept in `list` and shown in a horizontal strip.
 * Sending checks the input and builds form fields plus an array of FormFile. `UpLoadFile.post`
 * then runs on a worker thread and stores its result in `uploaded`. The worker hands control back
 * to the UI thread by sending a string to `myHandler`, which posts a matching Runnable. Cancelling
 * either closes the screen or offers to save a draft to a second endpoint through the same path.
 * Both sending and saving a draft need `flag`, which the recipient field's text watcher keeps up
 * to date.
 */
package com.zt.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写邮件
 *
 */
public class SendEmail extends Activity implements View.OnClickListener {
	private ImageView iv_cancle, iv_send, iv_add, iv_add_csr, fj_iv, fj_pic,
			fj_file;
	/**
	 * True while the recipient field holds any text (set in mTextWatcher); the send button and the
	 * save-draft choice do nothing while it is false.
	 */
	private boolean flag = false;
	/**
	 * Tracks whether the attachment bar is shown; the attachment icon flips it together with the
	 * bar's visibility.
	 */
	private boolean fj_flag = false;
	private LinearLayout fj;// 附件栏
	private TextView title, fj_num;
	private EditText et_content, et_theme;
	private CloudEditText et_sjr, et_csr;
	private Intent intent;
	/**
	 * Attachments, one map per file with keys "filename" and "filepath". The adapter, the delete
	 * dialog, upload and SaveIntoCGX all read this one list.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private RequestQueue mQueue;
	private StringRequest stringRequest;
	private String url, cgx_url;
	private SharedPreferences sp;
	private String userName = "", userPwd = "";
	private HorizontalListView hListview;
	/**
	 * Written on the worker thread, then read by sendDone or saveDone once the handler message
	 * arrives.
	 */
	private boolean uploaded = false;
	private LoadingDialog loadingDialog;
	private MyAdapter adapter;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * its runnables touch views there. Messages are told apart by their string obj; any other
	 * string is ignored.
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
	private AlertDialog Dialog;// 删除对话框
	private ToastShow toast;
	private String addressee = "";
	private String carbonCopy = "";
	private String subject = "";
	private String content = "";
	/**
	 * Kept across the contact picker round trip, because onActivityResult uses it to pick the
	 * field that receives the returned contacts.
	 */
	private int flage = 0;// 0代表+收件人，1代表+抄送人
	/**
	 * Set during send validation when any address in that field fails YanzUtils.checkEmail.
	 */
	private Boolean bool_sjr = false, bool_csr = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_sendemail);
		init();
		url = Constants.url_basic + "/mobileService/mail/sendMail.do";
		cgx_url = Constants.url_basic + "/mobileService/mail/saveDraft.do";
		// Stored credentials default to empty strings and go into every send and draft request.
		sp = getSharedPreferences("user", Activity.MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		toast = new ToastShow(SendEmail.this);
		loadingDialog = new LoadingDialog(SendEmail.this, "加载中...");

		adapter = new MyAdapter();
		// Only the recipient field is watched, so editing CC never changes whether sending is
		// allowed.
		et_sjr.addTextChangedListener(mTextWatcher);
		hListview.setAdapter(adapter);
		hListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						String name = list.get(position).get("filename")
								.toString();
						// Tapping an attachment opens a dialog that can remove it from the list.
						MyDialog(name, position);
					}
				});
	}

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
		// 附件
		fj = (LinearLayout) findViewById(R.id.sendemail_fj);
		fj_num = (TextView) findViewById(R.id.sendemail_fj_num);
		fj_iv = (ImageView) findViewById(R.id.sendemail_fj_iv);
		fj_pic = (ImageView) findViewById(R.id.sendemail_fj_pic);
		fj_file = (ImageView) findViewById(R.id.sendemail_fj_file);
		hListview = (HorizontalListView) findViewById(R.id.sendemail_fj_hlistview);
		// 附件
		iv_cancle.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		fj_iv.setOnClickListener(this);
		fj_pic.setOnClickListener(this);
		fj_file.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_add_csr.setOnClickListener(this);
	}

	class ViewHold {
		private ImageView tb;
		private TextView tv_name;
	}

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
			Map<String, String> map = list.get(position);
			ViewHold hold;
			// View-holder reuse: child views are looked up only when a row is first inflated.
			if (convertView == null) {
				hold = new ViewHold();
				// 获得容器
				convertView = LayoutInflater.from(SendEmail.this).inflate(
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
			// A thumbnail is decoded only for names longer than four characters that end in
			// lowercase "jpg". For example "a.jpg" gets one, while "a.JPG" and "a.png" do not.
			if (name.length() > 4
					&& "jpg".equals(name.substring(name.length() - 3,
							name.length()))) {
				Bitmap bm = BitmapFactory.decodeFile(path);
				hold.tb.setImageBitmap(bm);
			}
			return convertView;
		}

	}

	private void MyDialog(String name, final int position) {
		// The dialog is shown before its window content is swapped for the custom layout, so the
		// custom layout is what appears.
		Dialog = new AlertDialog.Builder(SendEmail.this).create();
		Dialog.show();
		Dialog.getWindow().setContentView(R.layout.email_delete_dialog);
		TextView tv_name = (TextView) Dialog.getWindow().findViewById(
				R.id.delete_dialog_name);
		tv_name.setText(name);
		Dialog.getWindow().findViewById(R.id.delete_dialog_delete)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the attachment at the position captured when the dialog opened.
						// The list view refreshes through the "done2" message, which runs
						// removeDone.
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
				addressee += str_sjr2.get(i) + ",";
			}

			for (int i = 0; i < str_csr2.size(); i++) {
				carbonCopy += str_csr2.get(i) + ",";
			}
			// Attachments are not part of this check, so a draft that has only attachments closes
			// at once without a prompt.
			if ("".equals(addressee) && "".equals(subject)
					&& "".equals(content) && "".equals(carbonCopy)) {
				finish();
			} else {
				mybackDialog();
			}

			break;

		case R.id.sendemail_send:
			// Pressing send does nothing unless the recipient field has text.
			if (flag) {
				List<String> str_sjr = et_sjr.getAllReturnStringList();
				List<String> str_csr = et_csr.getAllReturnStringList();
				addressee = "";
				carbonCopy = "";
				bool_sjr = false;
				bool_csr = false;

				for (int i = 0; i < str_sjr.size(); i++) {
					addressee += str_sjr.get(i) + ",";
					if (!YanzUtils.checkEmail(str_sjr.get(i))) {
						bool_sjr = true;
					}
				}

				for (int i = 0; i < str_csr.size(); i++) {
					carbonCopy += str_csr.get(i) + ",";
					if (!YanzUtils.checkEmail(str_csr.get(i))) {
						bool_csr = true;
					}
				}

				subject = et_theme.getText().toString();
				content = et_content.getText().toString();

				// Checks run in this order and only the first failure is shown. The CC format is
				// tested only when CC is not empty.
				if ("".equals(addressee)) {
					toast.toastShow("收件人不能为空");
				} else if (bool_sjr) {
					toast.toastShow("收件人格式不正确");
				} else if (carbonCopy.length() > 0 && bool_csr) {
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

		case R.id.sendemail_tianjia:// 收件人加号
			// Request codes 100 and 200 are not read back; contact results are recognised by
			// result code 40 and routed by flage.
			intent = new Intent(SendEmail.this, LinkPerson.class);
			flage = 0;
			startActivityForResult(intent, 100);
			break;

		case R.id.sendemail_csr_tianjia:
			flage = 1;
			intent = new Intent(SendEmail.this, LinkPerson.class);
			startActivityForResult(intent, 200);
			break;

		case R.id.sendemail_fj_pic:
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 0: a system image picker whose result is turned into a file path in
			// onActivityResult.
			startActivityForResult(intent, 0);
			break;

		case R.id.sendemail_fj_file:
			Intent in = new Intent(SendEmail.this, FileExplorerActivity.class);
			// Request code 1: the file browser, whose result is accepted only with result code 1.
			startActivityForResult(in, 1);
			break;

		case R.id.sendemail_fj_iv:
			if (fj_flag) {
				fj_flag = false;
				fj.setVisibility(View.GONE);
			} else {
				fj_flag = true;
				fj.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * "取消" only closes the prompt. "保存草稿" saves a draft only when flag is true and otherwise just
	 * closes. "离开" ends the activity without saving.
	 */
	private void mybackDialog() {
		Dialog dialog = new AlertDialog.Builder(SendEmail.this)
				.setTitle("离开写邮件")
				.setMessage("已填写的邮件内容将丢失，或保存至草稿箱")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("保存草稿",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (flag) {
									SaveIntoCGX();
								}
							}
						})
				.setNeutralButton("离开",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		dialog.show();
	}

	private void upload() {
		loadingDialog.show();
		// Each attachment becomes a FormFile whose form field is "zt" plus its index, so two files
		// go out as "zt0" and "zt1".
		FormFile[] files = new FormFile[list.size()];
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i).get("filepath").toString());
			FormFile ff = new FormFile(list.get(i).get("filename").toString(),
					f, "zt" + i, "");
			files[i] = ff;
		}

		final Map<String, String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		map.put("content", content);
		// Attachments travel as multipart files, not in this field, which is always sent empty.
		map.put("attachment", "");
		// Stays disabled until sendDone runs, so a second send cannot start while one is in
		// flight.
		iv_send.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Success and exception paths both send "done1", so the loading dialog is always
				// dismissed and the button re-enabled; an exception counts as failure.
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
	 * Same request building as upload, but it posts to the draft endpoint, disables the cancel
	 * button instead and reports back with "done3".
	 */
	private void SaveIntoCGX() {
		loadingDialog.show();
		FormFile[] files = new FormFile[list.size()];
		for (int i = 0; i < list.size(); i++) {
			File f = new File(list.get(i).get("filepath").toString());
			FormFile ff = new FormFile(list.get(i).get("filename").toString(),
					f, "zt" + i, "");
			files[i] = ff;
		}

		final Map<String, String> map = new HashMap<String, String>();
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		map.put("addressee", addressee);
		map.put("carbonCopy", carbonCopy);
		map.put("subject", subject);
		map.put("content", content);
		map.put("attachment", "");
		iv_cancle.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The outcome goes through the shared `uploaded` field, which saveDone reads
					// after the "done3" message.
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
	 * On success the attachment list is cleared and the screen closes. On failure everything stays
	 * filled in so the user can retry.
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
	 * A saved draft closes the screen; a failed save leaves it open with the cancel button usable
	 * again.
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
	/**
	 * Runs after the delete dialog has removed an item, so the strip matches the list.
	 */
	Runnable removeDone = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File browser result: "FILEPATH" and "NAME" extras become one attachment, and an empty
		// path adds nothing.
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
		} else if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
			// Picked image: the content Uri is turned into a file path through the MediaStore DATA
			// column.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			// The name is the current time as 14 digits plus ".jpg", so the adapter always shows a
			// thumbnail for picked images.
			String filename = t.format("%Y%m%d%H%M%S") + ".jpg";
			Map<String, String> map = new HashMap<String, String>();
			map.put("filepath", path);
			map.put("filename", filename);
			list.add(map);
			adapter.notifyDataSetChanged();
		}
		// 从联系人选择页面返回，按 flage 添加到收件人或抄送人，已存在的不再添加
		else if (resultCode == 40) {
			List<String> str_sjr = et_sjr.getAllReturnStringList();
			List<String> str_csr = et_csr.getAllReturnStringList();
			// "mailId" and "name" are parallel comma-separated lists, so "a@x,b@y" with "A,B"
			// pairs A with a@x and B with b@y.
			String strmail = data.getExtras().getString("mailId");

			String name = data.getExtras().getString("name");
			String[] names = name.split(",");
			String[] mailIds = strmail.split(",");
			// Set to 1 when the address is already in the field's address list read before this
			// loop. Because that list is not re-read, an address repeated within one result is
			// added twice.
			int bz = 0;
			for (int i = 0; i < mailIds.length; i++) {
				if (flage == 0) {
					if (str_sjr.size() != 0) {
						bz = 0;
						for (int a = 0; a < str_sjr.size(); a++) {
							if (str_sjr.get(a).equals(mailIds[i])) {
								bz = 1;
							}
						}
						if (bz == 0) {
							et_sjr.addSpan(names[i], mailIds[i]);
						}
					} else {
						et_sjr.addSpan(names[i], mailIds[i]);
					}
				} else {
					if (str_csr.size() != 0) {
						bz = 0;
						for (int b = 0; b < str_csr.size(); b++) {
							if (str_csr.get(b).equals(mailIds[i])) {
								bz = 1;
							}
						}
						if (bz == 0) {
							et_csr.addSpan(names[i], mailIds[i]);
						}
					} else {
						et_csr.addSpan(names[i], mailIds[i]);
					}
				}
			}
		}
	}

	/**
	 * onTextChanged keeps the latest text, and afterTextChanged uses its length to set flag and
	 * swap the send icon between sendbt2 (has text) and sendbt1 (empty).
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

}
