/*
 * Shows a list of AllTitle items as dated rows and reports row taps to a Handler. The constructor
 * copies the given items into its own ArrayList, so later changes to the caller's list do not
 * reach the adapter, while addNewsItem appends to that copy. getView splits each item's date
 * string into a day field and a year.month field, and gives each row a listener that posts a
 * message carrying the tapped position and its item.
 */
package com.zt.e2g.dev.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class NotifyChildDetialAdapter extends BaseAdapter {

	/**
	 * Sent as Message.what on every row tap, so the receiving Handler can tell this message from
	 * its other ones.
	 */
	public static final int CLICK_INDEX_ITEM = 0x000;// 点击事件

	/**
	 * Bundle key under which the tapped AllTitle is stored as a Serializable.
	 */
	public static final String BUNDLE_KEY_LIDATA = "lidata";

	private Activity mContext;

	private Handler mHandler;

	public List<AllTitle> mAllTitles;

	public NotifyChildDetialAdapter(Activity mContext, Handler mHandler,
			List<AllTitle> detials) {
		super();
		this.mContext = mContext;
		this.mAllTitles = detials;
		this.mHandler = mHandler;
		// Replaces the reference assigned just above with a fresh list, so the adapter owns its
		// own copy; a null list passed in throws NullPointerException in the loop below.
		this.mAllTitles = new ArrayList<AllTitle>();

		for (AllTitle data : detials) {
			this.mAllTitles.add(data);
		}

	}

	@Override
	public int getCount() {
		return mAllTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zt_opinion_list_detial, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.zt_opinion_list_times);
			holder.mLayout = convertView
					.findViewById(R.id.zt_listview_item_layout);
			holder.mYear_Moth = (TextView) convertView
					.findViewById(R.id.zt_list_year_moth);
			holder.mDay = (TextView) convertView.findViewById(R.id.zt_list_day);
			// The text colour is set once, when the row is inflated, and recycled rows keep it.
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.zt_hei_se));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllTitle title = mAllTitles.get(position);
		String riqi = title.getData();
		// The date must contain at least three '-' separated parts, or indexing the split throws
		// ArrayIndexOutOfBoundsException; a value splitting into [y, m, d] shows d in the day
		// field and "y.m" above it, and extra parts are ignored.
		String year = riqi.split("-")[0];
		String moth = riqi.split("-")[1];
		String day = riqi.split("-")[2];
		holder.mDay.setText(day);
		holder.mYear_Moth.setText(year + "." + moth);
		holder.mTitle.setText(title.getTitle());
		holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blueness);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// and not the one it was first created for.
		convertView.setOnClickListener(new OnItemChildClickListener(
				CLICK_INDEX_ITEM, position));
		return convertView;
	}

	/**
	 * 添加item项成功以后
	 */
	public void addNewsItem(AllTitle newsitem) {
		mAllTitles.add(newsitem);
	}

	private static class ViewHolder {
		public TextView mTitle;

		public View mLayout;

		public TextView mYear_Moth;

		public TextView mDay;

	}

	/**
	 * 子项列表点击事件
	 * 
	 */
	private class OnItemChildClickListener implements View.OnClickListener {
		private int clickIndex;
		private int position;

		public OnItemChildClickListener(int clickIndex, int position) {
			super();
			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;
			Bundle b = new Bundle();
			// The item is looked up by position when the tap happens, so if the list changed after
			// binding, the item now at that index is the one sent.
			b.putSerializable(BUNDLE_KEY_LIDATA, mAllTitles.get(position));
			msg.setData(b);
			// The handler receives the message on its own thread.
			mHandler.sendMessage(msg);
		}
	}

}
