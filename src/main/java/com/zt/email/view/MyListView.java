package com.zt.email.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在滚动容器里、按全部行高展开的列表，与税务部分的相同
 */
public class MyListView extends com.zt.e2g.dev.view.MyListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
