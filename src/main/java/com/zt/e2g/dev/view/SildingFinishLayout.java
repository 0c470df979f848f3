/*
 * RelativeLayout whose content follows a rightward swipe; a release past a third of its width
 * calls the finish listener, while a shorter or cancelled swipe scrolls back to 0.
 */
package com.zt.e2g.dev.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 界面的根布局：向右横滑时内容跟手移动，滑过三分之一宽度松开就通知监听器关闭界面。
 */
public class SildingFinishLayout extends RelativeLayout {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private OnSildingFinishListener mListener;
	private int mTouchSlop;
	private float mDownX, mDownY;

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		mListener = listener;
	}

	/** 明显向右横滑时从子控件手里接过触摸 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			// Only a move right by more than the touch slop, and farther across than down, is
			// taken, so vertical scrolling in children still works.
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Leftward movement is clamped to 0, so the content never moves left of its resting place.
		int dx = (int) Math.max(0, ev.getX() - mDownX);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A negative x scroll moves the children right by dx, following the finger.
			scrollTo(-dx, 0);
			break;
		case MotionEvent.ACTION_UP:
			// In a 900 px wide layout the threshold is 300, so a release at 301 px calls the
			// listener, and the layout stays shifted without scrolling back.
			if (dx > getWidth() / 3 && mListener != null) {
				mListener.onSildingFinish();
			} else {
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			break;
		}
		return true;
	}
}
