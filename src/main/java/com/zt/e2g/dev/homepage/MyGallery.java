/*
 * A plain Gallery subclass exposing only the constructor used when inflating from layout XML.
 */
package com.zt.e2g.dev.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页轮播用的画廊（首页现用 ChildViewPager 轮播）
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
