/*
 * Password change screen: the save button checks the typed old password against the userPwd
 * preference and requires a new password typed twice identically. It then sends the old and new
 * passwords, encoded, to updatePersonPwd on a worker thread. mHandler gets the outcome on the main
 * thread: on success it stores the new password as userPwd and closes the screen, otherwise it
 * shows a failure toast. Both the back image and a slide gesture on SildingFinishLayout close the
 * screen.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.Constant;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ModifyPassword extends Activity {
	private Context mContext = this;
	private ImageView mBack;
	private EditText et_mOld, et_mNew, et_mCon;
	private TextView mSaveBtn, mTitle;
	/**
	 * These hold the last values read by the save click; the handler later stores mNews, so it
	 * must still be the value that was sent.
	 */
	private String mOlds = "", mCons = "", mNews = "";
	private SharedPreferences sp;
	private final static int SUCCESS_TAG = 10001;
	private final static int NO_SUCCESS_TAG = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_modify_password);
		initView();
		ScreenManager.pushAddActivity(this);
	}

	public void initView() {
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		et_mOld = (EditText) findViewById(R.id.zt_old_psd);
		et_mNew = (EditText) findViewById(R.id.zt_new_psd);
		et_mCon = (EditText) findViewById(R.id.zt_con_psd);
		mSaveBtn = (TextView) findViewById(R.id.zt_add_new_evevt);
		mBack = (ImageView) findViewById(R.id.zt_detial_head_layout_back);
		mTitle = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		mTitle.setText(mContext.getResources().getText(
				R.string.zt_modify_password).toString());
		mSaveBtn.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(btnClick);
		mSaveBtn.setOnClickListener(btnClick);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.zt_modify);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			
			@Override
			public void onSildingFinish() {
				ModifyPassword.this.finish();
			}
		});
		
	}

	public View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zt_detial_head_layout_back:
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);
				break;

			case R.id.zt_add_new_evevt:
				// This is the password that login() saved, so the old password is checked locally
				// before any request is made.
				String oldPwd = PreferenceUtils.getPrefString(mContext,
						"userPwd", "");
				mOlds = et_mOld.getText().toString();
				mCons = et_mCon.getText().toString();
				mNews = et_mNew.getText().toString();
				// Checks run in this order: old password matches, both new fields non-empty, then
				// the two new fields equal; only when all three pass does the request start.
				if (oldPwd.equals(mOlds) || oldPwd == mOlds) {
					if (mCons.equals("") || mNews.equals("")) {
						ToastUtil.showToast(getApplicationContext(),
								"修改密码不能为空！");
					} else {
						if (mCons.equals(mNews)) {
							getInterData(mNews, mOlds);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"两次密码输入不一致！");
						}
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), "原始密码不正确！");
				}
				break;
			}

		}
	};

	public void getInterData(final String news, final String mOlds) {
		new Thread(new Runnable() {
			private List<Map<String, Object>> mDtae;

			@Override
			public void run() {
				// Both passwords go through Constant.encode before they are placed in the query
				// string, while the userPwd preference keeps the raw text.
				String httpPath = ZTApplication.getHttpPath("updatePersonPwd")
						+ "&" + "oldPwd=" + Constant.encode(mOlds) + "&" + "newPwd=" + Constant.encode(news);
				try {
					String resultCode = JsonService
							.modifyPwd("http://mobile.taxservice.example:8070/mobile/" + HttpUrl.LOGIN_PATH, httpPath);
					// Only the exact result code "su" counts as success, and any other string
					// posts NO_SUCCESS_TAG; a JSONException is printed and posts nothing, so the
					// screen gets no answer.
					if(resultCode.equals("su")){
						Message message = new Message();
						message.what = SUCCESS_TAG;
						mHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = NO_SUCCESS_TAG;
						mHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 处理修改密码的结果
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_TAG:
				ToastUtil.showToast(mContext, "修改成功！");
				// finish() only schedules the close, so the preference update below still runs,
				// and the next change compares against the new password.
				finish();
				PreferenceUtils.setPrefString(mContext, "userPwd", mNews);
				overridePendingTransition(R.anim.zt_back_left_in, R.anim.zt_back_right_out);
				break;
				// On failure the fields stay filled and the screen stays open for another try.
				case NO_SUCCESS_TAG:
				ToastUtil.showToast(mContext, "修改失败！");
				break;
			}
		}
	};

}
