/*
 * Dialog whose whole content is one spinning ProgressBar; the title is removed before
 * setContentView, which Android requires.
 */
package com.zt.e2g.dev.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 看大图时的加载框：只有一个转圈的进度条。
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
