/*
 * Same circular clipping as CircularImage, inherited unchanged.
 */
package com.zt.e2g.dev.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，画法同 CircularImage。
 */
public class RoundImageView extends CircularImage {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
