/*
 * Supplies the labels of a week header row, building one centred TextView per entry of the week
 * string array resource.
 */
package com.zt.e2g.dev.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.sx.R;

public class WeekAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter overwrites the labels for every instance; getCount and getView
	 * read it.
	 */
	private static String[] week;
	private static int[] weekDaty = { 0, 6 };

	private Context mContext;

	public WeekAdapter(Context context) {
		this.mContext = context;
		Resources res = mContext.getResources();
		week = res.getStringArray(R.array.week);
	}

	@Override
	public int getCount() {
		return week.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call; convertView is not reused.
		TextView item = new TextView(mContext);

		item.setText(week[position]);
		item.setTextColor(mContext.getResources().getColor(R.color.zt_ri_li_text_clor));
		item.setTextSize(15);
		// Children of an AbsListView need AbsListView.LayoutParams; this one fills the width and
		// wraps its height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		item.setLayoutParams(layoutParams);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundResource(R.color.white);
		return item;
	}

}
