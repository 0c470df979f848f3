/*
 * Stops its parent from intercepting touches from each press and hands the gesture back once a
 * move is clearly vertical. A press released without dragging is reported to
 * OnSingleTouchListener. Every event still passes on to ViewPager.
 */
package com.zt.e2g.dev.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在下拉刷新、ScrollView 里的轮播图：横滑由本控件翻页，不让外层抢走；
 * 按下后没有拖动就抬起，算一次点击，通知 OnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener mListener;
	private int mTouchSlop;
	private float mDownX, mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// These distances are computed before the switch, so on ACTION_DOWN they use the previous
		// gesture's point and go unused.
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 明显竖滑时交还外层
			if (dy > mTouchSlop && dy > dx) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap means the finger lifts within touch slop of the down point on both axes. The
			// event is still dispatched, so ViewPager sees it too.
			if (dx < mTouchSlop && dy < mTouchSlop && mListener != null) {
				mListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
