/*
 * Shows one news item and its reply count, and lets the user post a reply. One background thread
 * posts the item id and fetches HTML, rewrites its widths to fit the screen, and posts done; a
 * second thread requests reply data for the same id and posts SUCCESS_TAG. mHandler runs on the UI
 * thread and turns those messages into view updates, so no view is touched from a worker thread.
 * Typing swaps the count view for the send view, and a successful reply (result "su") refetches
 * the reply data. Tapping the count opens FirstFragment with the same id.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.CheckNetwork;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.HttpUtils;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.sx.R;
import com.zt.email.view.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * 资讯详情界面
 */
public class DetialFragment extends Activity {
	private ImageView mBack;
	private TextView mTitleText, mSizeText;
	private Context mContext = this;
	private TextView mCommit;
	private EditText mHuiFu;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mMsg;
	private View mSizeView, mSendView, mReplyView, titleLayout;
	private String mId;
	private int size;
	private Document mDocument;
	private WebView webView;
	private RelativeLayout rl_load;
	/**
	 * Written by the fetch thread and read by the handler only after done has been posted, so the
	 * WebView receives the finished HTML.
	 */
	private String data = "";
	private LoadingDialog loadingDialog;
	/**
	 * Message codes for mHandler's msg.what; they must stay distinct from each other.
	 */
	private static final int SUCCESS_TAG = 10001;
	private static final int REPLY_SUCCESS = 10002;
	private static final int done = 10003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_list_detial);
		initView();
		ScreenManager.pushAddActivity(DetialFragment.this);
	}

	public void initView() {
		Intent intent = getIntent();
		// Null when the caller gave no "mId" extra, in which case both requests send "id=null".
		mId = intent.getStringExtra("mId");
		titleLayout = findViewById(R.id.zt_back_layout);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitleText = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		rl_load = (RelativeLayout) findViewById(R.id.more_RelativeLayout);
		webView = (WebView) findViewById(R.id.zt_detial_content);
		mSizeText = (TextView) findViewById(R.id.zt_reply_size);
		mHuiFu = (EditText) findViewById(R.id.zt_review_edit_text);
		mSizeView = findViewById(R.id.zt_reply_title_size_view);
		mSendView = findViewById(R.id.zt_reply_send_view);
		// Falls back to an empty title when the DETIAL_TITLE preference is unset.
		mTitleText.setText(PreferenceUtils.getPrefString(mContext,
				"DETIAL_TITLE", ""));
		mBack.setOnClickListener(btnClick);
		mSizeView.setOnClickListener(btnClick);
		mSendView.setOnClickListener(btnClick);
		mHuiFu.addTextChangedListener(mTextWatcher);
		webView.setVerticalScrollBarEnabled(false);
		// Both fetches run at once, so the reply count may appear before or after the HTML.
		getinfoData();
		getInterData(mId);
	}

	/**
	 * 设置回复的人的数量
	 */
	public void setDate() {
		List<Map<String, String>> mList = null;
		// With an empty preference nothing is parsed and the count label keeps its previous text.
		String data = PreferenceUtils.getPrefString(mContext, "zi_xun_date", "");
		if (!data.equals("")) {
			mList = JsonService.getInfoDataDetial(data);
			// size counts every entry, including entries without reply text.
			size = mList.size();
			for (Map<String, String> mMap : mList) {
				String replyContent = mMap.get("replyContent");
				// The label is set only if at least one entry has non-empty replyContent; for
				// example, 3 entries with one non-empty reply show "3", and 3 entries with all
				// empty replies leave the label unchanged.
				if (replyContent != null && !replyContent.equals("")) {
					mSizeText.setText(String.valueOf(size));
				}
			}
		}
	}

	public void commitData() {
		if (CheckNetwork.isCheckNetwork(mContext)) {
			final String replyContent = mHuiFu.getText().toString();
			final String title = PreferenceUtils.getPrefString(mContext,
					"newsTitle", "");
			// Empty text only shows a toast and sends nothing.
			if (replyContent.equals("")) {
				ToastUtil.showToast(mContext,
						getResources().getText(R.string.zt_reply_content)
								.toString());
			} else {
				// Read on the UI thread before the worker starts, so the thread sees a fixed
				// value.
				final String extModuleId = PreferenceUtils.getPrefString(
						mContext, "extModuleId", "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						String t = Constant.reply(title, mContext, mId,
								extModuleId, replyContent);
						// Any result other than "su" posts nothing, so the box keeps its text and
						// no toast appears.
						if (t.equals("su")) {
							Message mMessage = new Message();
							mMessage.what = REPLY_SUCCESS;
							mHandler.sendMessage(mMessage);
						}
					}
				}).start();
			}
		} else {
			ToastUtil.showToast(mContext,
					getResources().getText(R.string.zt_not_newwork).toString());
		}

	}

	public void getInterData(final String mId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, id "42" gives the service path for "getInfoData" followed by
				// "&id=42".
				String params = ZTApplication.getHttpPath("getInfoData") + "&"
						+ "id=" + mId;
				String mUrl = "http://mobile.server.example:8070/mobile/" + HttpUrl.INFO_PATH;
				JsonService.getInfoDate(mUrl, params, mContext);
				// SUCCESS_TAG is posted whatever getInfoDate did, so setDate always runs
				// afterwards.
				Message mMessage = new Message();
				mMessage.what = SUCCESS_TAG;
				mHandler.sendMessage(mMessage);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_TAG:
				setDate();
				break;
			case REPLY_SUCCESS:
				// Refetches reply data for the same id so the count label reflects the new reply.
				getInterData(mId);
				mHuiFu.setText("");
				ToastUtil.showToast(mContext, getResources()
						.getText(R.string.zt_reply_status).toString());
				break;
			case done:
				rl_load.setVisibility(View.GONE);
				// No base URL, so relative links in the HTML have nothing to resolve against.
				webView.loadDataWithBaseURL(null, data, "text/html", "utf-8",
						null);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	public OnClickListener btnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
			case R.id.zt_reply_send_view:
				commitData();
				break;
			case R.id.zt_reply_title_size_view:
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, FirstFragment.class);
				mIntent.putExtra("action", "getInfoData");
				mIntent.putExtra("mId", mId);
				startActivity(mIntent);
				overridePendingTransition(R.anim.zt_base_slide_right_in, R.anim.zt_base_slide_remain);
				break;

			}
		}
	};
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			editStart = mHuiFu.getSelectionStart();
			editEnd = mHuiFu.getSelectionEnd();
			// Non-empty text shows the send view; clearing the box brings the count view back.
			if (s.length() > 0) {
				mSizeView.setVisibility(View.GONE);
				mSendView.setVisibility(View.VISIBLE);
			} else {
				mSizeView.setVisibility(View.VISIBLE);
				mSendView.setVisibility(View.GONE);

			}
		}
	};

	// 获取咨询信息详情
	private void getinfoData() {
		// Made visible before the thread starts; the done message hides it.
		rl_load.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mUrl = "http://mobile.server.example:8070/mobile/" + HttpUrl.INFO_PATH;
				String params = ZTApplication
						.getHttpPath("viewInfoContent")
						+ "&"
						+ "id="
						+ mId;
				data = HttpUtils.sendPostMessage(mUrl, params, "utf-8");
				// Drops every backslash, so an escaped quote \" becomes a plain quote.
				data = data.replace("\\", "");
				data = data.replaceAll("overflow-x:auto;overflow-y:visible;","");
				// Regex \w+ matches letters, digits and underscore, so "width:600px" and
				// "max-width:300px" both end in "width:100%".
				data = data.replaceAll("width:\\w+", "width:100%");
				Message msg = new Message();
				msg.what = done;
				mHandler.sendMessage(msg);

			}
		}).start();
	}
}
