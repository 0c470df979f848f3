/*
 * Shows MyApp entries as rows of an icon and a name, loading each icon from a fixed host plus the
 * entry's picture path, and reports taps to the Handler given at construction. The constructor
 * copies the list and builds one set of image options reused for every row. A tap sends a Message
 * with what CLICK_INDEX_ITEM, arg1 the position and the MyApp stored as Serializable under
 * "myapp". getItem returns the position, so the data is reached through that message, not through
 * the adapter.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.bean.MyApp;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class MyAppAdapter extends BaseAdapter {

	public static final int CLICK_INDEX_ITEM = 0;

	public static final String BUNDLE_KEY_LIDATA = "myapp";

	private Context mContext;
	private Handler mHandler;
	private List<MyApp> mList;
	DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public MyAppAdapter(Context context, Handler h, List<MyApp> list) {

		this.mContext = context;
		this.mList = list;
		this.mHandler = h;
		// Copies element by element, so later changes to the caller's list do not reach the
		// adapter; a null list throws in the loop.
		this.mList = new ArrayList<MyApp>();
		for (MyApp data : list) {
			this.mList.add(data);
		}
		mImageLoader = ZTApplication.initImageLoader();
		// The same placeholder serves pending, empty and failed loads; loads start after 1000 ms,
		// bitmaps are cached in memory and downsampled by powers of two, and the Handler ties
		// callbacks to the constructing thread's looper.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.yinyong_load)
				.showImageForEmptyUri(R.drawable.yinyong_load).showImageOnFail(R.drawable.yinyong_load)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler()).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private int selectPosition;
	
	public void setSelectPosition(int position){
		selectPosition = position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View v = null;

		ViewHolder holder;
		if (view == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.zt_application_item, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) v.findViewById(R.id.zt_app_image);
			holder.mArrow = (TextView) v.findViewById(R.id.zt_app_text);
			// Made visible once, when the row is inflated; recycled rows keep that state because
			// nothing here hides it again.
			holder.mArrow.setVisibility(View.VISIBLE);

			v.setTag(holder);
		} else {
			v = view;
			holder = (ViewHolder) view.getTag();
		}
		MyApp myApp = mList.get(position);
		String url = myApp.getPicUrl();
		holder.mArrow.setText(mList.get(position).getName());
		// The picture path is appended to a fixed host and port, so a path "/a.png" is requested
		// at that host with "/a.png" after the port; a null path is appended as the text "null".
		mImageLoader.displayImage("http://mobile.example:8070"+url, holder.mImageView, options);
		// A new listener per bind keeps a recycled view reporting its current position.
		v.setOnClickListener(new OnItemChildClickListener(CLICK_INDEX_ITEM, position));
		return v;
	}

	private static class ViewHolder {
		public ImageView mImageView;
		public TextView mArrow;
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
			// The entry is read from the internal copy at tap time, not when the row was bound.
			b.putSerializable(BUNDLE_KEY_LIDATA, mList.get(position));
			msg.setData(b);
			mHandler.sendMessage(msg);
		}

	}
}
