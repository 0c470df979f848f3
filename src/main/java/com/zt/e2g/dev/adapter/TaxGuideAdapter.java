/*
 * Lists TaxguideType names. Each row has a round badge showing the name's first character, on a
 * background that cycles through five drawables by position. The adapter keeps its own copy of the
 * list passed to the constructor.
 */
package com.zt.e2g.dev.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.bean.TaxguideType;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class TaxGuideAdapter extends BaseAdapter {

	public static final String BUNDLE_KEY_LIDATA = "lidata";
	public static final int CLICK_INDEX_ITEM = 0;
	private Activity mContext;
	public List<TaxguideType> mBusiness;

	public TaxGuideAdapter(Activity context, List<TaxguideType> busi) {
		this.mContext = context;
		this.mBusiness = busi;
		// Replaces the reference stored above with a copy, so later changes to the caller's list
		// do not affect the rows.
		this.mBusiness = new ArrayList<TaxguideType>();
		for (TaxguideType data : busi) {
			mBusiness.add(data);
		}

	}

	@Override
	public int getCount() {
		return mBusiness.size();
	}

	@Override
	public Object getItem(int position) {
		return mBusiness.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zt_tax_guide_list_detial, null);
			holder = new ViewHolder();

			holder.mTitle = (TextView) convertView
					.findViewById(R.id.zt_tax_list_times);
			holder.mLogo = (TextView) convertView
					.findViewById(R.id.zt_tax_logo);
			holder.mData = convertView.findViewById(R.id.zt_tax_include);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TaxguideType data = mBusiness.get(position);
		holder.mTitle.setText(data.getName());
		// The badge colour repeats every five rows. For example, position 7 gives 7 % 5 = 2 and
		// the third drawable. Positions are non-negative, so one branch always matches and
		// recycled views always get a new colour.
		if (position % 5 == 0) {
			holder.mLogo.setBackgroundResource(R.drawable.yuan_cheng);
		} else if (position % 5 == 1) {
			holder.mLogo.setBackgroundResource(R.drawable.yuan_lv);
		} else if (position % 5 == 2) {
			holder.mLogo.setBackgroundResource(R.drawable.yuan_hong);
		} else if (position % 5 == 3) {
			holder.mLogo.setBackgroundResource(R.drawable.yuan_huang);
		} else if (position % 5 == 4) {
			holder.mLogo.setBackgroundResource(R.drawable.yuan_qing);
		}

		// Takes the first char of the name; an empty name throws StringIndexOutOfBoundsException
		// and a null name throws NullPointerException.
		holder.mLogo.setText(data.getName().substring(0, 1));

		return convertView;
	}

	private static class ViewHolder {
		public TextView mTitle, mLogo;
		public View mData;
	}
}
