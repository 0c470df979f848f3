/*
 * Shows a list of AllTitle items as single-title rows and reports row taps to a Handler. The
 * constructor copies the given items into its own ArrayList, so the adapter does not share the
 * caller's list, and addNewsItem appends to that copy. Each bind sets the title and background and
 * attaches a listener that posts a message carrying the tapped position and its AllTitle.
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

public class OpinionAdapter extends BaseAdapter {

	public static final int CLICK_INDEX_ITEM = 0x000;// 点击事件

	public static final String BUNDLE_KEY_LIDATA = "lidata";

	private Activity mContext;

	private Handler mHandler;

	public List<AllTitle> opinions;

	public OpinionAdapter(Activity mContext, Handler mHandler,
			List<AllTitle> opinions) {
		super();
		this.mContext = mContext;
		this.opinions = opinions;
		this.mHandler = mHandler;
		// Swaps in a new list before copying, so the caller's list stays separate; a null argument
		// throws NullPointerException in the loop.
		this.opinions = new ArrayList<AllTitle>();

		for (AllTitle data : opinions) {
			this.opinions.add(data);
		}

	}

	@Override
	public int getCount() {
		return opinions.size();
	}

	@Override
	public Object getItem(int position) {
		return opinions.get(position);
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
			holder.mLayout = convertView.findViewById(R.id.zt_date);
			// The colour is applied only when the row is inflated; recycled rows keep it.
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.zt_hei_se));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllTitle title = opinions.get(position);
		holder.mTitle.setText(title.getTitle());
		holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blueness);
		// A fresh listener on each bind keeps a recycled row's click tied to its current position.
		convertView.setOnClickListener(new OnItemChildClickListener(
				CLICK_INDEX_ITEM, position));
		return convertView;
	}

	/**
	 * 添加item项成功以后
	 */
	public void addNewsItem(AllTitle newsitem) {
		opinions.add(newsitem);
	}

	private static class ViewHolder {
		public TextView mTitle;

		public View mLayout;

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
			// The item is fetched at tap time by index, so it reflects the list as it is then.
			b.putSerializable(BUNDLE_KEY_LIDATA, opinions.get(position));
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

}
