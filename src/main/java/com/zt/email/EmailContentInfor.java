/*
 * Mail detail screen. Each server call goes through post, which adds client and login fields,
 * shows the loading dialog and queues a Volley POST; the reply reaches a Reply subclass that
 * checks its result field. load fetches the mail for mailId, fills the views and attachment rows,
 * and marks unread mail as read; previous and next reload in place by changing mailId, while
 * reply, forward and move pass the loaded fields on to other screens.
 */
package com.zt.email;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zt.e2g.sx.R;
import com.zt.email.util.Constants;
import com.zt.email.util.GjsonUtil;
import com.zt.email.util.ToastShow;
import com.zt.email.view.LoadingDialog;
import com.zt.email.view.MyWebview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 邮件详情：读取邮件（未读的标为已读并通知列表刷新），显示发件人、收件人、日期、主题、正文和附件；
 * 可回复、转发、移动、删除，翻看上一封、下一封
 */
public class EmailContentInfor extends Activity implements View.OnClickListener {
	private TextView tv_subject, tv_sender, tv_addressee, tv_cc, tv_date;
	private LinearLayout ll_fj;
	private MyWebview webview;
	private RequestQueue mQueue;
	private LoadingDialog loadingDialog;
	private ToastShow toast;
	/**
	 * Read from the "user" preferences file and sent with every request.
	 */
	private String userName = "", userPwd = "";
	/** boxId：邮件所在的箱；flage：发件箱列表的标识（deletebox、DustbinBox 时彻底删除） */
	private String mailId, boxId, flage;
	/**
	 * An empty lastId or nextId means there is no neighbouring mail; fjpj holds the attachments as
	 * name,url pairs for forwarding; load fills all of these.
	 */
	private String lastId = "", nextId = "", sender = "", subject = "", content = "", fjpj = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_contentinfor);
		Intent intent = getIntent();
		mailId = intent.getStringExtra("id");
		boxId = intent.getStringExtra("boxId");
		flage = intent.getStringExtra("flage");
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userName = sp.getString("userName", "");
		userPwd = sp.getString("userPwd", "");
		tv_subject = (TextView) findViewById(R.id.emailcontentinfor_subject);
		tv_sender = (TextView) findViewById(R.id.emailcontentinfor_sender);
		tv_addressee = (TextView) findViewById(R.id.emailcontentinfor_addressee);
		tv_cc = (TextView) findViewById(R.id.emailcontentinfor_cc);
		tv_date = (TextView) findViewById(R.id.emailcontentinfor_date);
		ll_fj = (LinearLayout) findViewById(R.id.emailcontentinfor_fj);
		webview = (MyWebview) findViewById(R.id.emailcontentinfor_wv_mailcontent);
		// The seven buttons share this activity's onClick, as do the attachment rows made in load.
		for (int id : new int[] { R.id.emailcontentinfor_back, R.id.emailcontentinfor_last,
				R.id.emailcontentinfor_next, R.id.emailcontentinfor_reply, R.id.emailcontentinfor_forward,
				R.id.emailcontentinfor_move, R.id.emailcontentinfor_delete }) {
			findViewById(id).setOnClickListener(this);
		}
		toast = new ToastShow(this);
		loadingDialog = new LoadingDialog(this, "加载中...");
		mQueue = Volley.newRequestQueue(this);
		// The queue and dialog are created before load because post uses both at once.
		load();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.emailcontentinfor_back:
			finish();
			break;
		case R.id.emailcontentinfor_last:
			if (!"".equals(lastId)) {
				mailId = lastId;
				load();
			}
			break;
		case R.id.emailcontentinfor_next:
			if (!"".equals(nextId)) {
				mailId = nextId;
				load();
			}
			break;
		case R.id.emailcontentinfor_reply:
			intent = new Intent(this, ReplyEmail.class);
			intent.putExtra("content", content);
			intent.putExtra("sender", sender);
			intent.putExtra("theme", "回复：" + subject);
			startActivity(intent);
			break;
		case R.id.emailcontentinfor_forward:
			intent = new Intent(this, RepeatEmail.class);
			intent.putExtra("content", content);
			intent.putExtra("sender", sender);
			intent.putExtra("theme", "转发：" + subject);
			intent.putExtra("fjpj", fjpj);
			startActivity(intent);
			break;
		case R.id.emailcontentinfor_move:
			// 移动后由 MoveEmail 打开上一封或下一封
			intent = new Intent(this, MoveEmail.class);
			intent.putExtra("mailId", mailId);
			intent.putExtra("nextId", nextId);
			intent.putExtra("lastId", lastId);
			intent.putExtra("boxType", boxId);
			startActivity(intent);
			// This screen closes right after starting MoveEmail, so the ids are passed on for that
			// screen to use.
			finish();
			break;
		case R.id.emailcontentinfor_delete:
			Map<String, String> map = new HashMap<String, String>();
			map.put("mailId", mailId);
			map.put("boxId", boxId);
			String action = "mail/deleteMail.do";
			// Only the deletebox and DustbinBox lists delete outright; in other lists the mail is
			// updated with operateType "1" and an empty updState.
			if (!"deletebox".equals(flage) && !"DustbinBox".equals(flage)) {
				action = "mail/updateMail.do";
				map.put("operateType", "1");
				map.put("updState", "");
			}
			post(action, map, new Reply() {
				void success(Map<String, Object> result) {
					refreshList();
					finish();
				}

				void fail() {
					toast.toastShow("删除失败");
				}
			});
			break;
		default:
			// 附件：按下载地址打开
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
			break;
		}
	}

	/** 读取邮件 */
	private void load() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mailId", mailId);
		map.put("boxType", boxId);
		post("mail/mailInfo.do", map, new Reply() {
			void success(Map<String, Object> result) {
				// The data field is a nested JSON object left unparsed by toMap, so its text is
				// parsed again; every field read with toString must be present.
				Map<String, Object> data = GjsonUtil.json2Map(result.get("data").toString());
				subject = data.get("subject").toString();
				sender = data.get("sender").toString();
				content = data.get("content").toString();
				lastId = data.get("lastId").toString();
				nextId = data.get("nextId").toString();
				tv_subject.setText(subject);
				tv_sender.setText("发件人：" + sender);
				tv_addressee.setText("收件人：" + data.get("addressee"));
				tv_cc.setText("抄送：" + data.get("carbonCopy"));
				tv_cc.setVisibility("".equals(data.get("carbonCopy").toString()) ? View.GONE : View.VISIBLE);
				tv_date.setText(data.get("date").toString());
				webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				// 附件：fileName、fileDown 都以 ; 分隔
				ll_fj.removeAllViews();
				// Reset together with the rows so moving to another mail does not keep the last
				// mail's attachments.
				fjpj = "";
				String[] names = data.get("fileName").toString().split(";");
				String[] urls = data.get("fileDown").toString().split(";");
				// Splitting "" gives one empty string, so no attachments means no rows; e.g.
				// fileName "a.doc;b.pdf" with fileDown "u1;u2" gives two rows and fjpj
				// "a.doc,u1;b.pdf,u2;".
				for (int i = 0; i < urls.length && !"".equals(urls[i]); i++) {
					fjpj += names[i] + "," + urls[i] + ";";
					TextView tv = new TextView(EmailContentInfor.this);
					tv.setText("附件：" + names[i]);
					tv.setTextColor(getResources().getColor(R.color.zt_title_bg));
					tv.setPadding(0, 8, 0, 8);
					tv.setTag(urls[i]);
					tv.setOnClickListener(EmailContentInfor.this);
					ll_fj.addView(tv);
				}
				// flag "0" marks unread mail; only then is markRead sent for the current mailId
				// and boxId.
				if ("0".equals(data.get("flag").toString())) {
					markRead();
				}
			}

			void fail() {
				toast.toastShow2();
			}
		});
	}

	/** 标为已读，通知列表刷新 */
	private void markRead() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mailId", mailId);
		map.put("boxId", boxId);
		map.put("operateType", "2");
		map.put("updState", "1");
		// No fail override, so a failed update is silently dropped.
		post("mail/updateMail.do", map, new Reply() {
			void success(Map<String, Object> result) {
				refreshList();
			}
		});
	}

	private void refreshList() {
		// Mail in the "inbox" box sends action.inlist; any other box sends action.outlist.
		sendBroadcast(new Intent("inbox".equals(boxId) ? "action.inlist" : "action.outlist"));
	}

	/** 邮件服务的回复：result 为 success 时 success，否则 fail */
	private abstract class Reply implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			// The dialog is closed first, so it closes whether the reply is success, failure or
			// unparsable.
			loadingDialog.dismiss();
			try {
				Map<String, Object> map = GjsonUtil.toMap(response);
				if ("success".equals(map.get("result").toString())) {
					success(map);
				} else {
					fail();
				}
			} catch (JSONException e) {
				// Unparsable text calls neither success nor fail; the error is only printed.
				e.printStackTrace();
			}
		}

		abstract void success(Map<String, Object> result);

		void fail() {
		}
	}

	private void post(String action, final Map<String, String> map, Reply reply) {
		// getParams returns this same map, so these fields go out with the action's own fields.
		map.put("clientType", "Android");
		map.put("appkey", "YOUR_APP_KEY");
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		loadingDialog.show();
		mQueue.add(new StringRequest(Request.Method.POST, Constants.url_basic + "/mobileService/" + action, reply,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog; no Reply method runs.
						loadingDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return map;
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// 7000 ms timeout, one retry, and backoff multiplier 1.0, so the retry also waits
				// 7000 ms.
				return new DefaultRetryPolicy(7000, 1, 1.0f);
			}
		});
	}
}
