/*
 * Lists QADetialA entries in the shared reply layout, showing name, time and content on every row.
 * Views are cached in a ViewHolder on first inflation and reused on recycled rows. The block with
 * id zt_qa_detial_layout is visible only on the first row. The list is kept by reference, so the
 * caller's later changes show on the next bind.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.bean.QADetialA;
import com.zt.e2g.sx.R;

import java.util.List;

public class QADetialAAdapter extends BaseAdapter{

	private Context mContext;
	
	public List<QADetialA> mList;
	
	private String mQuestion;
	
	public QADetialAAdapter(Context context,List<QADetialA> list,String question) {
		super();
		mContext=context;
		// Kept as the caller's own list, not a copy.
		mList=list;
		mQuestion=question;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.zt_qa_detial_a, null);
			holder=new ViewHolder();
			holder.mName=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_name);
			holder.mTime=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_time);
			holder.mContent=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_content);
			holder.mLayout=convertView.findViewById(R.id.zt_qa_detial_layout);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The text fields are set on every bind, so a recycled row never keeps an earlier entry's
		// values.
		QADetialA mData=mList.get(position);
		holder.mContent.setText(mData.getmContent());
		holder.mName.setText(mData.getmName());
		holder.mTime.setText(mData.getmTime());
		// Both branches are needed: a recycled view that once served row 0 would otherwise keep
		// the block visible on a later row.
		if(position==0){
			holder.mLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once when a row is inflated.
	 */
	private static class ViewHolder{
		public TextView mQuestion;
		
		public TextView mName;
		
		public TextView mTime;
		
		public TextView mContent;
		
		public View mLayout;
	}

}
