/*
 * Shows a pull-to-refresh list in which the first row of each group carries that group's header
 * view, and a copy of the current group's header is drawn pinned at the top. setAdapter places the
 * caller's adapter behind Wrapper and observes it. Each data change reruns countHeaders to rebuild
 * mStarts before Wrapper is notified. Wrapper.getView reads mStarts to choose which rows show a
 * header, and dispatchDraw reads it to push the pinned header up.
 */
package com.zt.e2g.dev.AddressBook;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.zt.e2g.dev.view.CustomListView;

/**
 * 按组悬停表头的下拉刷新列表。每组第一行上方显示该组表头（adapter.getHeaderView），
 * 列表顶部悬停当前组的表头，下一组到顶时把它顶上去。
 * 位置0是刷新表头，位置1是零高的占位表头，所以数据第 i 行的位置是 i + 2。
 */
public class StickyListHeadersListView extends CustomListView {

	/**
	 * setXListViewListener splits this callback pair onto the inherited refresh and load-more
	 * listeners.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private StickyListHeadersAdapter mAdapter;
	private Wrapper mWrapper;
	/** 每行是否是一组的第一行 */
	private boolean[] mStarts = new boolean[0];
	/** 悬停的表头 */
	private View mPinned;
	/**
	 * onChanged must rebuild mStarts before notifying Wrapper, because the rows laid out
	 * afterwards read mStarts.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			countHeaders();
			mWrapper.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			mWrapper.notifyDataSetInvalidated();
		}
	};

	/**
	 * The empty View added as a non-selectable header adds one more header position, so
	 * dispatchDraw subtracts getHeaderViewsCount to get data indices.
	 */
	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		setOnLoadListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	/** 调用方都传 true：本列表的行本来就画在悬停表头之下 */
	public void setDrawingListUnderStickyHeader(boolean drawUnder) {
	}

	/** adapter 须是 StickyListHeadersAdapter */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops an old adapter from driving this list. An adapter that is not
		// a StickyListHeadersAdapter makes the cast throw ClassCastException, and null leaves the
		// list with no adapter.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = (StickyListHeadersAdapter) adapter;
		mWrapper = null;
		mPinned = null;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			countHeaders();
			mWrapper = new Wrapper();
		}
		super.setAdapter(mWrapper);
	}

	/** 一次算好每组的第一行 */
	private void countHeaders() {
		// Row i starts a group when it is row 0 or its header id differs from row i-1. For
		// example, ids 5,5,7,7 give true,false,true,false.
		int n = mAdapter.getCount();
		mStarts = new boolean[n];
		long last = 0;
		for (int i = 0; i < n; i++) {
			long id = mAdapter.getHeaderId(i);
			mStarts[i] = i == 0 || id != last;
			last = id;
		}
	}

	/**
	 * ListView throws IllegalStateException in layout when its cached count differs from the
	 * adapter's count without a notification, so onChanged is replayed first.
	 */
	@Override
	protected void layoutChildren() {
		// 调用方刷新时先清空数据、回包后才通知；其间若要布局，先补上这次通知，免得条数对不上
		if (mWrapper != null && getCount() != getAdapter().getCount()) {
			mObserver.onChanged();
		}
		super.layoutChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// This is negative while a header view is the top child, and nothing is pinned then.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mAdapter == null || first < 0 || first >= mStarts.length || first >= mAdapter.getCount()) {
			return;
		}
		mPinned = mAdapter.getHeaderView(first, mPinned, this);
		// The pinned view is never attached to the list, so it is measured to the padded width
		// with free height and laid out here only to be drawn.
		mPinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinned.layout(0, 0, mPinned.getMeasuredWidth(), mPinned.getMeasuredHeight());
		int top = getPaddingTop();
		// 下一组的第一行碰到悬停表头时把它往上顶
		if (first + 1 < mStarts.length && mStarts[first + 1] && getChildCount() > 1) {
			// Child 1 is the row after the top one. With padding 0, header height 40 and child 1
			// at top 25, top becomes -15, so the pinned header slides 15 pixels up.
			top = Math.min(top, getChildAt(1).getTop() - mPinned.getHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinned.draw(canvas);
		canvas.restore();
	}

	/** 一行：组的第一行在上面带组表头 */
	private static class Row extends LinearLayout {
		/**
		 * getView swaps a child only when the adapter returns a view different from the one held
		 * here.
		 */
		View header, item;

		Row(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	/** 位置和数据一一对应，组表头放在行里，不占位置 */
	private class Wrapper extends BaseAdapter {
		public int getCount() {
			return mAdapter.getCount();
		}

		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because the views recycled here are Rows this method returned.
			Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
			View item = mAdapter.getView(position, row.item, row);
			if (item != row.item) {
				row.removeView(row.item);
				row.addView(item);
				row.item = item;
			}
			// The length check covers positions past mStarts before countHeaders reruns; such rows
			// show no header.
			if (position < mStarts.length && mStarts[position]) {
				View header = mAdapter.getHeaderView(position, row.header, row);
				if (header != row.header) {
					row.removeView(row.header);
					row.addView(header, 0);
					row.header = header;
				}
				header.setVisibility(View.VISIBLE);
			} else if (row.header != null) {
				// GONE rather than INVISIBLE, so a reused row that used to start a group reserves
				// no space for a header.
				row.header.setVisibility(View.GONE);
			}
			return row;
		}
	}
}
