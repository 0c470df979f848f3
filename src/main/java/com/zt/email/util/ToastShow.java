package com.zt.email.util;

import android.content.Context;

/**
 * 描述：邮件部分的提示，与税务部分的相同
 */
public class ToastShow extends com.zt.e2g.dev.utils.ToastShow {

	public ToastShow(Context context) {
		super(context);
	}
}
