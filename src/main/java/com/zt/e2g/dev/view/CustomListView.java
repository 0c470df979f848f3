/*
 * ListView with a pull-to-refresh header at position 0 and a load-more footer at the last
 * position. onTouchEvent grows the header through setPull while the first row is visible, and a
 * release past the header height calls refresh; loadMore runs on a footer click or when scrolling
 * stops with the footer visible. mRefreshing and mLoading block repeat triggers until the caller
 * ends them with onRefreshComplete or onLoadMoreComplete (or stopRefresh, stopLoadMore).
 */
package com.zt.e2g.dev.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

/**
 * 带下拉刷新表头（位置0）和加载更多表尾的列表。
 * 列表在顶部时下拉超过表头高度再松开即刷新；滚动停在最后一行或点击表尾即加载更多。
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;
	/**
	 * The caller's scroll listener; the list installs its own listener on super and forwards each
	 * callback to this one.
	 */
	private OnScrollListener mScrollListener;
	private View mHeader, mHeaderProgress, mFooterContent, mFooterProgress;
	private TextView mHeaderText, mFooterText;
	/** 表头里的更新时间，默认不显示 */
	private TextView mHeaderTime;
	/** 是否允许下拉刷新 */
	private boolean mCanRefresh = true;
	private boolean mCanLoadMore = true;
	private boolean mRefreshing, mLoading;
	/**
	 * Header height in pixels from a dimension resource, and also the distance a pull must reach
	 * to refresh.
	 */
	private int mHeaderHeight;
	/** 表头当前露出的高度 */
	private int mPull;
	/** 下拉起点，-1 表示还没开始下拉 */
	private float mStartY = -1;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.zt_listview_header_height);
		mHeader = inflater.inflate(R.layout.zt_listview_header, this, false);
		mHeaderProgress = mHeader.findViewById(R.id.zt_listview_header_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.zt_listview_header_text);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.zt_listview_header_time);
		// setPull(0) gives the header a top padding of minus its height, so it starts hidden.
		setPull(0);
		addHeaderView(mHeader, null, false);
		View footer = inflater.inflate(R.layout.zt_listview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.zt_listview_footer_content);
		mFooterProgress = footer.findViewById(R.id.zt_listview_footer_progress);
		mFooterText = (TextView) footer.findViewById(R.id.zt_listview_footer_text);
		footer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer content starts hidden because no load listener is set yet; setOnLoadListener
		// shows it.
		updateFooter();
		super.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停下时表尾已露出，就加载更多
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					// getCount includes the header and the footer, so the last visible position is
					// the footer itself; loadMore's own checks stop repeats while a load runs.
					loadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, first, visible, total);
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
		updateFooter();
	}

	/** 本列表自己要听滚动，调用方的监听器由它转发 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		setPull(0);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(R.string.zt_listview_more);
	}

	/** false 时藏起表尾，不再加载更多 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// Resetting the loading state first clears the footer spinner, so a list that may load
		// again shows the idle footer text.
		onLoadMoreComplete();
		updateFooter();
	}

	/** 换新的第一页前调用：表尾回到“加载更多” */
	public void setLoadMore() {
		setCanLoadMore(true);
	}

	public void setPullRefreshEnable(boolean enable) {
		mCanRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		setCanLoadMore(enable);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.zt_listview_time, time));
		mHeaderTime.setVisibility(time == null || "".equals(time) ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mCanRefresh && !mRefreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture clears the start point; it is set on the first move made while row
				// 0 is visible, so a drag that scrolls up to the top starts pulling from that
				// moment.
				mStartY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				// The finger distance is halved: with a 60 px header, a 150 px drag gives a pull
				// of 75, which passes the threshold and shows the release text.
				int pull = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / 2;
				// While a pull is showing, moves are consumed so the list does not scroll;
				// dragging back above the start sets the pull to 0, and later moves then scroll
				// the list normally.
				if (pull > 0 || mPull > 0) {
					setPull(Math.max(pull, 0));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mPull > 0) {
					// Releasing at or past the header height starts a refresh with the header
					// fully open; a shorter pull closes the header.
					if (mPull >= mHeaderHeight) {
						refresh();
					} else {
						setPull(0);
					}
					// 下拉过就不算点击
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		mRefreshing = true;
		// mRefreshing is set first, so setPull leaves the header text alone and the refreshing
		// text below is the one shown.
		setPull(mHeaderHeight);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText(R.string.zt_listview_refreshing);
		mRefreshListener.onRefresh();
	}

	private void loadMore() {
		// Nothing happens during a refresh, so the two callbacks never overlap, or during a load,
		// so a scroll stop and a click cannot load twice.
		if (mLoadListener == null || !mCanLoadMore || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.zt_listview_loading);
		mLoadListener.onLoadMore();
	}

	/** 表头露出 pull 高度：用负的上边距把其余部分推出顶边 */
	private void setPull(int pull) {
		mPull = pull;
		// With a 60 px header, pull 0 gives padding -60 (hidden), pull 30 gives -30 (half shown)
		// and pull 60 gives 0 (fully shown).
		mHeader.setPadding(0, pull - mHeaderHeight, 0, 0);
		if (!mRefreshing) {
			mHeaderText.setText(pull >= mHeaderHeight ? R.string.zt_listview_release
					: R.string.zt_listview_pull);
		}
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mLoadListener != null && mCanLoadMore ? View.VISIBLE : View.GONE);
	}
}
