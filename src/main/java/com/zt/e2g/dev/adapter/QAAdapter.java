/*
 * Shows each QA's question, rendered from HTML, in one row and turns a tap into a Handler message.
 * getView recycles rows through the TextView kept in the view tag and binds a click listener to
 * the row's position. The listener sends what CLICK_INDEX_ITEM, the position in arg1 and the QA
 * under lidata. The list is read on every call, so edits appear after the adapter is notified.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.bean.QA;
import com.zt.e2g.sx.R;

import java.util.List;

/**
 * 问题库列表：每行一个问题。点击把位置（arg1）和这一条（"lidata"）以 what=10 发给 Handler。
 * 列表是调用方的那一个，不复制。
 */
public class QAAdapter extends BaseAdapter {

	public static final int CLICK_INDEX_ITEM = 10;// 点击事件
	public static final String BUNDLE_KEY_LIDATA = "lidata";
	private Context mContext;
	private Handler mHandler;
	public List<QA> list;

	public QAAdapter(Context context, Handler handler, List<QA> list) {
		this.mContext = context;
		this.mHandler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mInfo;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zt_child_fragment_item, null);
			// Caching the TextView as the tag lets recycled rows skip findViewById.
			mInfo = (TextView) convertView.findViewById(R.id.zt_child_list_text);
			convertView.setTag(mInfo);
		} else {
			mInfo = (TextView) convertView.getTag();
		}
		mInfo.setText(Html.fromHtml(list.get(position).getQuestion()));
		// A new listener on each bind ties the click to this position. Otherwise a recycled row
		// would report the position it was first built for.
		convertView.setOnClickListener(new OnItemChildClickListener(position));
		return convertView;
	}

	private class OnItemChildClickListener implements View.OnClickListener {
		private int position;

		public OnItemChildClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = CLICK_INDEX_ITEM;
			msg.arg1 = position;
			Bundle b = new Bundle();
			// The QA is read from the list at tap time. putSerializable works because QA is
			// Serializable.
			b.putSerializable(BUNDLE_KEY_LIDATA, list.get(position));
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
}
