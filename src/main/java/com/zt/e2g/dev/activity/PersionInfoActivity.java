/*
 * Shows the user's profile from intent extras, lets the user edit the text fields and pick a sex
 * from a single-choice dialog, and saves the result to the server. The sex value passes through
 * preferences: initView stores the incoming extra under sex, the dialog overwrites it with 1 or 0,
 * and modifyInfo reads it back. Saving builds an encoded query on a worker thread and reports to
 * handler through arg1. On success the screen sends a broadcast and closes.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.JsonService;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.utils.ToastUtil;
import com.zt.e2g.dev.view.RoundImageView;
import com.zt.e2g.dev.view.SildingFinishLayout;
import com.zt.e2g.sx.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class PersionInfoActivity extends Activity {

	private ImageView mBack;
	private TextView mTitle, mEnterprise, mName, mName1, mSex, mSave;
	private EditText mEmail, mPhoneNumber, mTell, mPosition, mNumber;
	private Activity mActivity = this;
	private Context mContext = this;
	private List<Map<String, Object>> mDtae;
	private String sexs;
	/**
	 * Id passed to showDialog; onCreateDialog builds the sex picker for it.
	 */
	private final int SING_CHOICE_DIALOG = 1;
	private RoundImageView iv_tx;
	private String[] str;
	private String photoUrl;

	/**
	 * These result codes are carried in Message.arg1 rather than what, which is why handler
	 * switches on arg1.
	 */
	private static final int NO_VALUE = 10000;
	private static final int SUCC_VALUE = 10001;
	private static final int MODIFY_SUCCESS = 10002;
	private static final int MODIFY_NO = 10003;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_persion_info);
		ScreenManager.pushAddActivity(this);
		// The stub, empty-URI and failure cases all show the default avatar. RGB_565 uses two
		// bytes per pixel instead of four, images are decoded at an integer subsampling factor,
		// and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touxiang_moren)
				.showImageForEmptyUri(R.drawable.touxiang_moren)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.touxiang_moren)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisc(true).build();

		initView();
	}

	public void initView() {

		Intent mIntent = this.getIntent();
		mBack = (ImageView) this.findViewById(R.id.zt_detial_head_layout_back);
		iv_tx = (RoundImageView) this.findViewById(R.id.zt_persion_info_photo);
		mTitle = (TextView) this.findViewById(R.id.zt_detial_head_layout_text);
		mEnterprise = (TextView) this.findViewById(R.id.zt_info_enterprise_text);
		mSave = (TextView) this.findViewById(R.id.zt_add_new_evevt);
		mEmail = (EditText) this.findViewById(R.id.zt_info_email);
		mName = (TextView) this.findViewById(R.id.zt_info_name);
		mName1 = (TextView) this.findViewById(R.id.zt_info_name1);
		mNumber = (EditText) this.findViewById(R.id.zt_info_number);
		mPhoneNumber = (EditText) this.findViewById(R.id.zt_info_phone_number);
		mPosition = (EditText) this.findViewById(R.id.zt_info_position);
		mSex = (TextView) this.findViewById(R.id.zt_info_sex);
		mTell = (EditText) this.findViewById(R.id.zt_info_tell);

		mSave.setVisibility(View.VISIBLE);

		mBack.setOnClickListener(btnClick);
		mSave.setOnClickListener(btnClick);
		// The sex field is not typed into; tapping it opens the choice dialog instead.
		mSex.setOnClickListener(listener);

		mTitle.setText("个人信息");

		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this
				.findViewById(R.id.zt_persion_info);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						PersionInfoActivity.this.finish();
					}
				});

		mEnterprise.setText(mIntent.getStringExtra("userUnit"));
		mName.setText(mIntent.getStringExtra("name"));
		mName1.setText(mIntent.getStringExtra("name"));
		mEmail.setText(mIntent.getStringExtra("email"));
		mPosition.setText(mIntent.getStringExtra("workPos"));
		mNumber.setText(mIntent.getStringExtra("workNum"));
		mSex.setText(mIntent.getStringExtra("sex"));
		mPhoneNumber.setText(mIntent.getStringExtra("mobile"));
		mTell.setText(mIntent.getStringExtra("phone"));

		// Seeds the preference with the incoming value, so a save made without opening the dialog
		// sends the sex unchanged.
		PreferenceUtils.setPrefString(mContext, "sex",
				mIntent.getStringExtra("sex"));
		photoUrl = mIntent.getStringExtra("photoUrl");
		// A null or empty URL shows the default avatar directly instead of asking the loader for
		// an image.
		if (photoUrl != null && !photoUrl.equals("")) {
			mImageLoader.displayImage(photoUrl, iv_tx, options);
		} else {
			iv_tx.setImageResource(R.drawable.touxiang_moren);
		}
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
				modifyInfo();
				break;
			default:
				break;
			}
		}
	};

	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(SING_CHOICE_DIALOG);
		}
	};

	/**
	 * 修改信息
	 */
	public void modifyInfo() {
		// The enterprise and second name views are not sent; only name, email, work number,
		// position, both phones and sex go to getInterData.
		mEnterprise.getText().toString();
		String name = mName.getText().toString();
		String email = mEmail.getText().toString();
		String workNum = mNumber.getText().toString();
		final String mobile = mPhoneNumber.getText().toString();
		String workPos = mPosition.getText().toString();
		String phone = mTell.getText().toString();
		// Sex is read from preferences rather than mSex, because mSex holds the display label
		// while the server receives 1 or 0 once the dialog has been used.
		final String sexs = PreferenceUtils.getPrefString(mContext, "sex", "");
		getInterData(name, email, workNum, workPos, mobile, sexs, phone);
	}

	/**
	 * 获取修改后返回的数据
	 */
	public void getInterData(final String name, final String email,
			final String workNum, final String workPos, final String mobile,
			final String sexs, final String phone) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = ZTApplication.getHttpPath("updatePersonData");
				// Every value is URL-encoded, so a space or an ampersand in a field cannot split
				// the query. Example: a workPos of a b is sent as workPos=a+b.
				path += "&" + "name=" + encodeParam(name) + "&" + "workPos=" + encodeParam(workPos) + "&"
						+ "workNum=" + encodeParam(workNum) + "&" + "sex=" + encodeParam(sexs) + "&"
						+ "mobile=" + encodeParam(mobile) + "&" + "phone=" + encodeParam(phone) + "&"
						+ "email=" + encodeParam(email);
				String modify = JsonService.modifyPersion("http://mobile.portal.example:8070/mobile/"
						+ HttpUrl.LOGIN_PATH, path);
				// Only the exact reply su counts as success; any other string posts MODIFY_NO.
				if (modify.equals("su")) {
					Message message = new Message();
					message.arg1 = MODIFY_SUCCESS;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.arg1 = MODIFY_NO;
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns a null field into the text null before encoding; if UTF-8 is
			// unsupported, the value is returned unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case NO_VALUE:
				if (mDtae.isEmpty()) {
				}
				break;

			case MODIFY_SUCCESS:
				ToastUtil.showToast(mActivity,"修改成功！");
				// Sends the cn.abel.action.broadcast action so that any receiver registered for it
				// learns of the change before this screen closes.
				Intent intent = new Intent();
				intent.setAction("cn.abel.action.broadcast");
				mActivity.sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.zt_back_left_in,
						R.anim.zt_back_right_out);

				break;
			case MODIFY_NO:
				ToastUtil.showToast(mActivity, "修改失败！");
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case SING_CHOICE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Index 0 is preselected every time, whatever sex is currently shown.
			builder.setSingleChoiceItems(R.array.hobby, 0, choiceListener);

			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// which stays 0 until an item is tapped, so confirming straight away picks the
					// first entry of the hobby array.
					int choiceWhich = choiceListener.getWhich();
					String hobbyStr = getResources().getStringArray(
							R.array.hobby)[choiceWhich];
					mSex.setText(hobbyStr.toString());
					// Only the label 男 maps to 1; every other label maps to 0, both in sexs and in
					// the preference that modifyInfo reads.
					if (hobbyStr.equals("男")) {
						sexs = "1";
						PreferenceUtils.setPrefString(mContext, "sex", "1");
					} else {
						PreferenceUtils.setPrefString(mContext, "sex", "0");
						sexs = "0";
					}

				}

			};
			builder.setPositiveButton("确定", btnListener);

			// The Activity keeps this dialog after the first showDialog, so later taps on the sex
			// field reuse the same instance.
			dialog = builder.create();
			break;

		}
		return dialog;
	}

	/**
	 * Records the last tapped index so the confirm button can read it; tapping a list item changes
	 * nothing else.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int which) {

			this.which = which;
		}

		public int getWhich() {
			return which;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.zt_base_slide_right_out);
	}

}
