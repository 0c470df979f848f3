/*
 * LinearLayout that holds the header, the layout's content child and the footer, and shows the
 * header or footer by scrolling itself. onInterceptTouchEvent takes over a vertical drag once the
 * content cannot scroll further that way; onTouchEvent then moves the view with scrollTo and, on a
 * release past mHeight, calls headerRefreshing or footerRefreshing. mRefreshing stops all touch
 * handling until the matching complete method scrolls back to 0.
 */
package com.zt.e2g.dev.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zt.e2g.sx.R;

/**
 * 竖排的下拉刷新、上拉加载容器：表头、一个占满高度（match_parent）的可滚动子控件、表尾。
 * 表头在顶边之上、表尾在底边之下；子控件到顶再下拉（到底再上拉）时整体滚动把它们拉出来，
 * 超过表头高度松开即刷新，刷新中停在露出处，直到调用 on...RefreshComplete()。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Public, so callers can change the footer image, text and spinner directly.
	 */
	public ImageView mFooterImageView;
	public TextView mFooterTextView;
	public ProgressBar mFooterProgressBar;
	private View mFooterView, mHeaderProgressBar;
	private TextView mHeaderTextView;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	/** 表头、表尾的高度 */
	private int mHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeight = getResources().getDimensionPixelSize(R.dimen.zt_listview_header_height);
		// Minimum distance in pixels before a move counts as a drag, so taps and small jitters
		// still reach the content.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.zt_listview_header, this, false);
		mHeaderProgressBar = header.findViewById(R.id.zt_listview_header_progress);
		mHeaderTextView = (TextView) header.findViewById(R.id.zt_listview_header_text);
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// The negative top margin places the header just above the top edge, so scrollY 0 hides it
		// and scrollY -mHeight shows all of it.
		lp.topMargin = -mHeight;
		addView(header, lp);
		mFooterView = inflater.inflate(R.layout.zt_listview_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.zt_listview_footer_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.zt_listview_footer_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.zt_listview_footer_text);
		mFooterImageView.setVisibility(View.VISIBLE);
	}

	/** 布局里的子控件加进来之后再放表尾 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Adding the footer after inflation puts the layout's children between header and footer,
		// giving the order header, content, footer that getChildAt(1) depends on.
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With fewer than three children the content or footer is missing and getChildAt(1) is not
		// the content, so no touch is taken over.
		if (mRefreshing || getChildCount() < 3) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// This down position is also the origin onTouchEvent measures from once the drag is
			// taken over.
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			View content = getChildAt(1);
			float dy = ev.getY() - mDownY;
			// 子控件已到顶还往下拉，或已到底还往上拉，就由本控件接手
			return dy > mTouchSlop && mHeaderListener != null && !content.canScrollVertically(-1)
					|| dy < -mTouchSlop && mFooterListener != null && !content.canScrollVertically(1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		// 正数是下拉，负数是上拉
		int pull = (int) (ev.getY() - mDownY) / 2;
		// The drag is halved: with mHeight 60, a 100 px downward drag gives pull 50 and the pull
		// text, 130 px gives 65 and the release text; on ACTION_DOWN the value is unused since the
		// origin is reset.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pull > 0 && mHeaderListener != null) {
				// A negative scroll y moves all children down by pull pixels, bringing the header
				// in from above; in the upward branch a positive y brings the footer in from
				// below.
				scrollTo(0, -pull);
				mHeaderTextView.setText(pull >= mHeight ? R.string.zt_listview_release
						: R.string.zt_listview_pull);
			} else if (pull < 0 && mFooterListener != null) {
				scrollTo(0, -pull);
				mFooterTextView.setText(-pull >= mHeight ? R.string.zt_listview_release_more
						: R.string.zt_listview_more);
			} else {
				// Reached when the drag's direction has no listener or the drag is back at its
				// origin, so the view rests at 0.
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release at least mHeight past the origin in either direction starts that side's
			// refresh; anything shorter springs back.
			if (pull >= mHeight && mHeaderListener != null) {
				headerRefreshing();
			} else if (-pull >= mHeight && mFooterListener != null) {
				footerRefreshing();
			} else {
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture springs back without refreshing.
			scrollTo(0, 0);
			break;
		}
		return true;
	}

	/** 进入刷新状态并通知监听器；不依赖布局，创建后即可调用 */
	public void headerRefreshing() {
		// Setting the flag first stops touch handling at once; the listener runs last, after the
		// header shows the refreshing state.
		mRefreshing = true;
		scrollTo(0, -mHeight);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.zt_listview_refreshing);
		if (mHeaderListener != null) {
			mHeaderListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		scrollTo(0, mHeight);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.zt_listview_loading);
		// No null check here: onTouchEvent, its only caller, checks mFooterListener before calling
		// it.
		mFooterListener.onFooterRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// Scrolling back to 0 hides the header again, and its text is reset to the pull label for
		// the next drag.
		scrollTo(0, 0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.zt_listview_pull);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText(R.string.zt_listview_more);
	}
}
