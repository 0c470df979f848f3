/*
 * Lists hotlines: each row shows a Telephone's name, number, description and a logo. A tap sends a
 * Handler message with what 0, the position in arg1 and the Telephone under telephone. Rows are
 * recycled through a ViewHolder in the view tag. A non-empty logo URL is loaded through the shared
 * Universal Image Loader; an empty one shows the default drawable.
 */
package com.zt.e2g.dev.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.bean.Telephone;
import com.zt.e2g.sx.R;

import java.util.List;

/**
 * 描述：咨询热线列表。点击一行发消息给 Handler：what 为 0，arg1 为位置，Bundle 里 "telephone" 是这一行
 */
public class TelephoneAdapter extends BaseAdapter {

	public static final int CLICK_INDEX_ITEM = 0;
	public static final String BUNDLE_KEY_LIDATA = "telephone";

	private Activity mContext;
	private Handler mHandler;
	private List<Telephone> mTelephone;
	/**
	 * getInstance returns the process-wide loader, and displayImage needs it initialised with a
	 * configuration first.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public TelephoneAdapter(Activity context, Handler handler, List<Telephone> telephone) {
		mContext = context;
		mHandler = handler;
		mTelephone = telephone;
	}

	@Override
	public int getCount() {
		return mTelephone.size();
	}

	@Override
	public Object getItem(int position) {
		return mTelephone.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zt_telephone_item, null);
			holder = new ViewHolder();
			holder.mLogo = (ImageView) convertView.findViewById(R.id.zt_telephone_logo);
			holder.mName = (TextView) convertView.findViewById(R.id.zt_telephone_name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.zt_telephone_phone);
			holder.mDesc = (TextView) convertView.findViewById(R.id.zt_telephone_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Telephone telephone = mTelephone.get(position);
		holder.mName.setText(telephone.getName());
		holder.mPhone.setText(telephone.getPhone());
		holder.mDesc.setText(telephone.getDesc());
		// An empty URL sets the default logo explicitly, which also replaces any image left in a
		// recycled row.
		if (!telephone.getPicUrl().equals("")) {
			mImageLoader.displayImage(telephone.getPicUrl(), holder.mLogo);
		} else {
			holder.mLogo.setImageResource(R.drawable.zt_ji_gou_deful_logo);
		}
		// The listener captures this bind's position, replacing the one set when the row showed
		// another position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = CLICK_INDEX_ITEM;
				msg.arg1 = position;
				Bundle b = new Bundle();
				// The entry is read at tap time, so the Bundle carries the element now at that
				// index.
				b.putSerializable(BUNDLE_KEY_LIDATA, mTelephone.get(position));
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's four child views so that rebinding skips findViewById.
	 */
	private static class ViewHolder {
		public ImageView mLogo;
		public TextView mName, mPhone, mDesc;
	}
}
