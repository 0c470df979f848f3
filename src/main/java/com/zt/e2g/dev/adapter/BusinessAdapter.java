/*
 * Shows a list of Business items, each row with a title and a logo, and reports row taps to the
 * owner through a Handler. The constructor copies the given items into the adapter's own list.
 * getView reads that list to fill rows, and the click listener reads it again at tap time to put
 * the tapped item into the message.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.bean.Business;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
	
	private Handler mHandler;
	private Activity mContext;
	public List<Business> mBusiness;
	public  static final int  CLICK_INDEX_ITEM      = 0;
	public static final String BUNDLE_KEY_LIDATA="lidata";
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options  =null;
	public BusinessAdapter(Activity context,Handler handler,List<Business> news ){
		mContext = context;
		mBusiness =news;
		mHandler = handler;
		// Copies the items into a new list, so addNewsItem grows this list and not the caller's.
		mBusiness=new ArrayList<Business>();
		for (Business ne:news) {
			mBusiness.add(ne);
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
	@SuppressLint("WrongViewCast") public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder and the one-time visibility setup; a
		// recycled row keeps both through its tag.
		if(convertView ==null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zt_business_list_detial, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.zt_tax_list_times);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.zt_tax_logo);
			holder.mData = convertView.findViewById(R.id.zt_tax_include);
			holder.mData.setVisibility(View.GONE);
			holder.mLogo.setVisibility(View.VISIBLE);
		
			convertView.setTag(holder);

			
		}else{
			holder = (ViewHolder) convertView.getTag();
			
		}
		Business news = mBusiness.get(position);
		
		String  logoUrl = news.getPicUrl();
		holder.mTitle.setText(news.getTitle());
		
		// getPicUrl must not be null; an empty URL shows the bundled default logo instead of
		// starting a load.
		if (!logoUrl.equals("")) {
			mImageLoader.displayImage(logoUrl, holder.mLogo, options);
		} else {
			holder.mLogo.setImageResource(R.drawable.zt_user_net_defule_logo);
			
		}
		// A new listener is bound on each call, so a recycled row reports its current position and
		// not the one it was built for.
		OnItemChildClickListener listener = new OnItemChildClickListener(CLICK_INDEX_ITEM, position);
		convertView.setOnClickListener(listener);
		
		return convertView;
	}
	
	
	
		
	private static class ViewHolder {

		 public TextView mTitle; 
		 public ImageView mLogo;
		 public View  mData;
		

	}
	/**
	 * The view is not refreshed here; the caller needs notifyDataSetChanged for the new row to
	 * appear.
	 */
	public void addNewsItem(Business newsitem) {
		mBusiness.add(newsitem);
	}
	
	private class OnItemChildClickListener implements View.OnClickListener {
		
		private int clickIndex;
		private int position;
		
		public OnItemChildClickListener(int clickIndex, int position) {
			this.clickIndex = clickIndex;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The owner's handler receives what = CLICK_INDEX_ITEM (0), arg1 = the position, and
			// the Business at that position under the key lidata.
			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;
			Bundle b=new Bundle();
			b.putSerializable(""+BUNDLE_KEY_LIDATA, mBusiness.get(position));
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	

}
