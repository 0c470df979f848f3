package com.zt.email.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zt.e2g.sx.R;

/**
 * 请求期间显示的加载框：转圈的进度条和一行提示文字。
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.loading_dialog_text)).setText(message);
	}
}
