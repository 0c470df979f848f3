/*
 * Lists AllTitle entries, each row showing a day, a "year.month" label and a title, all taken from
 * the entry's hyphen-separated date string and its title. Every row gets the same background,
 * chosen from the "notify_tag" preference. Clicking a row sends a Message to the Handler given at
 * construction, with the clicked item in a Bundle. The adapter works on its own copy of the list,
 * which addNewsItem extends.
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
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

public class RemiAdapter extends BaseAdapter {
	
	/**
	 * Bundle key under which onClick stores the clicked AllTitle as a Serializable; the Handler's
	 * receiver reads it back with the same key.
	 */
	public static final String BUNDLE_KEY_LIDATA="lidata";
	/**
	 * Value placed in Message.what for a row click, so the Handler can tell this message apart
	 * from others it handles.
	 */
	public static final int CLICK_INDEX_ITEM=0;
	private Activity mContext;
	private Handler mHandler;
	public List<AllTitle> mRemis;
	
	public RemiAdapter(Activity context, Handler h, List<AllTitle> remis){
		this.mContext=context;
		this.mRemis=remis;
		this.mHandler=h;
		// Replaces the reference stored just above with a new ArrayList filled element by element.
		// Later changes to the caller's list do not reach the adapter, and addNewsItem does not
		// change the caller's list.
		this.mRemis=new ArrayList<AllTitle>();
		for (AllTitle data : remis){
			mRemis.add(data);
		}
		
	}

	@Override
	public int getCount() {
		return mRemis.size();
	}

	@Override
	public Object getItem(int position) {
		return mRemis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled view is offered; recycled views bring their
			// ViewHolder back through the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zt_opinion_list_detial, null);
			holder = new ViewHolder();
			
			holder.mTitle=(TextView) convertView.findViewById(R.id.zt_opinion_list_times);
			
			holder.mLayout=convertView.findViewById(R.id.zt_listview_item_layout);
			holder.mYear_Moth=(TextView) convertView.findViewById(R.id.zt_list_year_moth);
			holder.mDay=(TextView) convertView.findViewById(R.id.zt_list_day);
			// The title colour is the same for every row, so it is set once at inflation rather
			// than on each bind.
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.zt_hei_se));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final AllTitle data =  mRemis.get(position);
		
		String riqi=data.getData();
		// getData() must hold at least two hyphens, as in "YYYY-MM-DD". The three parts become
		// day, year and month, and fewer parts throw ArrayIndexOutOfBoundsException.
		String year=riqi.split("-")[0];
		String moth=riqi.split("-")[1];
		String day=riqi.split("-")[2];
		holder.mDay.setText(day);
		holder.mYear_Moth.setText(year+"."+moth);
		holder.mTitle.setText(data.getTitle());
		
		// Read again on every bind, so all visible rows share one colour and follow later changes
		// to the preference. An unset value (-1) or any value other than 0 to 3 falls through to
		// blue.
		int tag=PreferenceUtils.getPrefInt(mContext, "notify_tag", -1);
		if(tag==0){
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blue);
		}else if(tag==1){
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_red);
		}else if(tag==2){
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_orange);
		}else if(tag==3){
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_green);
		}else if(tag==3){
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blueness);
		}else{
			holder.mLayout.setBackgroundResource(R.drawable.ico_zt_list_logo_bg_blue);
		}
		
		
	
		// A fresh listener is set on each bind so the position it captures matches the row a
		// recycled view now shows.
		convertView.setOnClickListener(new OnItemChildClickListener(CLICK_INDEX_ITEM, position));
		return convertView;
	}
	
	private static class ViewHolder {
		public TextView mYear_Moth,mDay;
		public TextView mTitle;
		public View mLayout;
	}

	/**
	 * Turns a row click into a Handler message: what is the click kind, arg1 the position, and the
	 * data Bundle holds the item.
	 */
	private class OnItemChildClickListener implements View.OnClickListener {

		private int clickIndex, position;

		public OnItemChildClickListener(int clickIndex, int postion) {
			this.clickIndex = clickIndex;
			this.position = postion;
		}

		@Override
		public void onClick(View v) {

			Message msg = new Message();
			msg.what = clickIndex;
			msg.arg1 = position;

			Bundle b = new Bundle();
			// Looks the item up in mRemis at click time rather than at bind time, so the position
			// must still be in range then.
			b.putSerializable(BUNDLE_KEY_LIDATA, mRemis.get(position));
			msg.setData(b);

			
			mHandler.sendMessage(msg);
		}
}
	
	
	/**
	 * Appends only to the adapter's copy. A ListView using it redraws only after
	 * notifyDataSetChanged() is called.
	 */
	public void addNewsItem(AllTitle newsitem) {
		mRemis.add(newsitem);
	}
	
}
