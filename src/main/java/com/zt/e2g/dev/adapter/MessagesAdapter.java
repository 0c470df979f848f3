/*
 * Lists HomeMessages as rows of a title plus a colored marker whose background is picked from the
 * item's logo tag, and reports a tapped row to the Handler passed in. The constructor copies the
 * given list, so addNewsItem and the public list field act on the adapter's own copy. A click
 * sends a Message with what set to CLICK_INDEX_ITEM, arg1 set to the position and the HomeMessages
 * stored as Serializable under "lidata".
 */
package com.zt.e2g.dev.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.bean.HomeMessages;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseAdapter {

	/**
	 * Click kinds meant for Message.what; getView attaches only CLICK_INDEX_ITEM.
	 */
	public static final int CLICK_INDEX_ITEM = 0;
	public static final int CLICK_INDEX_COUNTRY = 1;
	public static final int CLICK_INDEX_NAME = 2;
	public static final String BUNDLE_KEY_LIDATA = "lidata";
	private Activity mContext;
	private Handler mHandle;
	public List<HomeMessages> list;
	private Context mContext2;

	public MessagesAdapter(Context context, Handler h,
			List<HomeMessages> messages) {
		this.mContext2 = context;
		this.list = messages;
		this.mHandle = h;
		// Copies element by element, so later changes to the caller's list are not seen; a null
		// list throws here.
		this.list = new ArrayList<HomeMessages>();
		for (HomeMessages data : messages) {
			this.list.add(data);
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View v = null;
		ViewHolder holder;
		if (view == null) {
			v = LayoutInflater.from(mContext2).inflate(
					R.layout.zt_child_fragment_item, null);
			holder = new ViewHolder();
			holder.mInfo = (TextView) v.findViewById(R.id.zt_child_list_text);
			holder.mView = v.findViewById(R.id.zt_date);
			v.setTag(holder);
		} else {
			v = view;
			holder = (ViewHolder) view.getTag();
		}
		HomeMessages data = list.get(position);
		holder.mInfo.setText(data.getTitle());
		// Tags map to drawables as 1 green, 2 blue, 3 blueness, 5 orange and 6 red; any other
		// value leaves the background as set before, which on a recycled row is the color of the
		// item it last showed.
		int img = list.get(position).getLogoTag();
		if (img == 6) {
			holder.mView
					.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_red);
		} else if (img == 1) {
			holder.mView
					.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_green);
		} else if (img == 2) {
			holder.mView
					.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blue);
		} else if (img == 3) {
			holder.mView
					.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blueness);
		} else if (img == 4) {
			// tag 4 keeps the current background
		} else if (img == 5) {
			holder.mView
					.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_orange);
		}
		// A new listener per bind keeps a recycled view reporting its current position.
		v.setOnClickListener(new OnItemChildClickListener(CLICK_INDEX_ITEM,
				position));
		return v;
	}

	public void addNewsItem(HomeMessages newsitem) {

		list.add(newsitem);

	}

	private class OnItemChildClickListener implements View.OnClickListener {
		private int clickIndex;
		private int position;

		public OnItemChildClickListener(int index, int position) {
			this.clickIndex = index;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = new Message();;
			msg.what = clickIndex;
			msg.arg1 = position;

			Bundle b = new Bundle();
			// The item is read at click time, so it reflects the list as it stands when tapped.
			b.putSerializable(BUNDLE_KEY_LIDATA, list.get(position));
			HomeMessages data = (HomeMessages) getItem(position);
			msg.setData(b);
			mHandle.sendMessage(msg);
		}
	}

	/**
	 * Holder kept in each row's tag; mView is typed as a plain View since only its background is
	 * set.
	 */
	private static class ViewHolder {
		public ImageView mImageView;
		public TextView mInfo;
		public View mView;
	}

}
