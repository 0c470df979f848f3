/*
 * Binds string-keyed maps to rows showing a "title" and a short category label chosen from the
 * "sort" code. Rows are recycled through a holder kept in each view's tag, and the list is held by
 * reference, so the caller's edits show on the next redraw.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class MynewsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;

	public MynewsAdapter(Context context, List<Map<String, Object>> projectList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = projectList;

	}

	public int getCount() {
		return list.size();
	}

	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Both texts are written again on each call, as a reused row still shows the values of the
	 * position it held before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder;
		Map<String, Object> mp = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.mynewslist_item, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.title = (TextView) convertView
					.findViewById(R.id.mynewslist_item_title);
			holder.sort = (TextView) convertView
					.findViewById(R.id.mynewslist_item_sort);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		holder.title.setText(mp.get("title").toString());// 标题

		// The codes are compared as exact strings, so "1001" matches but " 1001" does not. A code
		// with none of the eight labels leaves the sort text as it was, which on a recycled row is
		// the label of the row it showed before.
		String mType = mp.get("sort").toString();
		if (mType.equals("1001")) {// 风险任务
			holder.sort.setText("风险");
		} else if (mType.equals("1002")) {
			holder.sort.setText("任务");
		} else if (mType.equals("1003")) {
			holder.sort.setText("通知");
		} else if (mType.equals("1004")) {
			holder.sort.setText("公告");
		} else if(mType.equals("2009")){
			holder.sort.setText("意见");
		}else if(mType.equals("2004")){
			holder.sort.setText("投诉");
		}else if(mType.equals("2002")){
			holder.sort.setText("咨询");
		}else if(mType.equals("2007")){
			holder.sort.setText("信箱");
		}
		return convertView;
	}

	/**
	 * Child views of one row, stored as its tag so getView avoids repeated lookups.
	 */
	class viewholder {
		TextView title;
		TextView sort;
	}

}
