/*
 * Shows MapDetial items as rows of an id and a name, and reports a tapped row to the Handler given
 * at construction as a Message carrying the row position and the item itself. The constructor
 * copies the given list, so later changes to the caller's list do not reach the adapter, while
 * addNewsItem appends to the copy.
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
import android.widget.TextView;

import com.zt.e2g.dev.bean.MapDetial;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class MapDetialAdapter  extends BaseAdapter {	
	public static final int CLICK_INDEX_ITEM = 0;

	public static final String BUNDLE_KEY_LIDATA = "map";

	/**
	 * Holds the adapter's own copy of the items; it is public, so outside code can change it
	 * directly.
	 */
	public  List<MapDetial> mBusiness;
	
	private Activity mContext;
	private Handler mHandler;

	
	public MapDetialAdapter(Activity context, Handler h, List<MapDetial> business) {
		this.mContext = context;		
		this.mBusiness = business;	
		this.mHandler = h;
		// The copy replaces the caller's list stored just before; an empty input gives an empty
		// adapter and a null input throws in the loop.
		this.mBusiness = new ArrayList<MapDetial>();
		for (MapDetial data : business) {
			this.mBusiness.add(data);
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
	public View getView(int position, View view, ViewGroup parent) {
		View v = null;
		ViewHolder holder;
	
		if (view == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.zt_map_detial_layout_item, null);
					
			holder=new ViewHolder();
			holder.mId = (TextView) v.findViewById(R.id.zt_map_detial_item_id);
			holder.mName = (TextView) v.findViewById(R.id.zt_map_detial_item_name);
			v.setTag(holder);
		}else {
			v = view;
			holder = (ViewHolder) view.getTag();
		}
	 	MapDetial data=mBusiness.get(position);
		holder.mId.setText(data.getTaxguideId());		
		holder.mName.setText(data.getTaxguideName());		
		// A fresh listener is set on every bind so a recycled view reports its current position,
		// not the one it was first built for.
		v.setOnClickListener(new OnItemChildClickListener(CLICK_INDEX_ITEM, position));

		return v;
	}
	 
	/**
	 * Appends to the internal copy only; the list redraws once notifyDataSetChanged is called.
	 */
	public void addNewsItem(MapDetial newsitem) {
		mBusiness.add(newsitem);
	}
	
	private static class ViewHolder {
		public TextView mId;
		public TextView mName;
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
			// what is CLICK_INDEX_ITEM (0) and arg1 the position; the item is read at click time
			// and stored under "map" as a Serializable, so MapDetial has to implement
			// Serializable.
			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;

			Bundle b = new Bundle();
			b.putSerializable(BUNDLE_KEY_LIDATA, mBusiness.get(position));
			msg.setData(b);

			mHandler.sendMessage(msg);
		}
	}

}
