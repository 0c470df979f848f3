/*
 * Shows messages through one Toast per instance and reuses it, so a new message replaces the
 * visible text instead of queueing behind it.
 */
package com.zt.e2g.dev.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastShow {

	private Toast toast = null;
	private Context context;
	
	public ToastShow(Context context) {
		this.context=context;
	}


	public void toastShow(String str)
	{
		if (toast == null)
		{
			// The duration is fixed when the toast is first made, so whichever method runs first
			// sets short or long for all later messages.
			toast = Toast.makeText(context, str,
					Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(str);
		}
		toast.show();
	}
	
	public void toastShow2()
	{
		if (toast == null)
		{
			toast = Toast.makeText(context, "未查询到数据",
					Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText("未查询到数据");
		}
	    // The centered gravity stays on the reused toast, so later toastShow and toastShow3 calls
	    // also appear centered.
	    toast.setGravity(Gravity.CENTER, 0, 0);	
	    toast.show();
	}
	public void toastShow3()
	{
		if (toast == null)
		{
			toast = Toast.makeText(context, "用户密码已变更,请重新登录",
					Toast.LENGTH_LONG);
		}
		else
		{
			toast.setText("用户密码已变更,请重新登录");
		}
		toast.show();
	}
}
