/*
 * Row 0's header is fed by the map keys "title", "userName", "userUnitName", "time" and "content",
 * while each row's reply part reads "replyUserName", "replyContent", "replyTime" and
 * "replyPicUrl". The list passed in is kept by reference, so edits to it show on the next redraw.
 * getItem returns the position itself rather than the map, so callers read entries from their own
 * list.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.view.CircularImage;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

/**
 * Renders a message thread. Row 0 carries the original message and every row can carry one reply.
 * Views are found again in every row getView fills, so the fields refer to the row last bound.
 */
public class LeadermailDetialAdapter extends BaseAdapter{
	
	public static final int CLICK_INDEX_ITEM = 0;

	public static final String BUNDLE_KEY_LIDATA = "lidata";

	private View mLayout;
	private View mLayout_list;
	private TextView  mTitle;
	private TextView mName;
	private TextView mTime;
	private TextView mSecondTime;
	private TextView mContent;
	private TextView mTitleContent;
	private Context mContext;
	private CircularImage mLogo;
	private Handler mHandler;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;
	private List<Map<String, Object>> opinions;
	
	
	public LeadermailDetialAdapter(Context context,List<Map<String,Object>> list){
		this.mContext = context;
		this.opinions=list;
	}

	@Override
	public int getCount() {
		return opinions.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View mView = view;
		// A recycled view skips this block; the views below are then found in it as in a new row.
		if (mView == null) {
		mView = LayoutInflater.from(mContext).inflate(R.layout.zt_qa_detial_a, null);
		}
		mTitle = (TextView)mView.findViewById(R.id.zt_q_detial_title);
		mSecondTime=(TextView)mView.findViewById(R.id.zt_q_detial_time);
		mTitleContent=(TextView)mView.findViewById(R.id.zt_q_detial_content);
		
		mName = (TextView)mView.findViewById(R.id.zt_qa_detial_a_name);
		mTime = (TextView)mView.findViewById(R.id.zt_qa_detial_a_time);
		mContent = (TextView)mView.findViewById(R.id.zt_qa_detial_a_content);
		mLayout = mView.findViewById(R.id.zt_qa_detial_layout);
		mLayout_list = mView.findViewById(R.id.zt_detial_list_hui_fu);
		mLogo=(CircularImage)mView.findViewById(R.id.zt_reply_cover_user_photo);
	
		// only the first row shows the original message
		if(position==0){
			// Both branches set the header's visibility because a recycled view may come from row
			// 0 with the header still visible.
			mLayout.setVisibility(View.VISIBLE);
			mTitle.setText(opinions.get(position).get("title").toString());
			// The sender line interleaves three string resources with the values: sender label,
			// userName, unit label, userUnitName, time label, time.
			mSecondTime.setText(mContext.getResources().getString(R.string.zt_send_message_persion).toString()
					+opinions.get(position).get("userName").toString()+mContext.getResources().getString(R.string.zt_send_message_unit).toString()
					+opinions.get(position).get("userUnitName").toString()
					+mContext.getResources().getString(R.string.zt_send_message_time).toString()
					+opinions.get(position).get("time").toString());
			// The body is parsed as HTML, so tags in "content" render as formatting rather than as
			// text.
			mTitleContent.setText(Html.fromHtml(opinions.get(position).get("content").toString()));
		}else {
			mLayout.setVisibility(View.GONE);
		}

		// The value is cast directly, so it must be a String or null. A null or empty URL sets the
		// default avatar as background; any other value goes to the image loader unchanged, with
		// no host prefix added.
		String pic = (String)opinions.get(position).get("replyPicUrl");
		if (pic == null || pic.equals("")) {
			mLogo.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
		} else {
			mImageLoader.displayImage(pic, mLogo,
					options);
		}
		// The reply block is hidden when "replyUserName" is null or equals an empty string; only
		// when it is set are "replyContent" and "replyTime" read, so rows without a reply need not
		// carry them.
		if (opinions.get(position).get("replyUserName")==null || opinions.get(position).get("replyUserName").equals("")) {
			mLayout_list.setVisibility(View.GONE);
		}else {
			mLayout_list.setVisibility(View.VISIBLE);
			mName.setText(opinions.get(position).get("replyUserName").toString());
		mContent.setText(Html.fromHtml(opinions.get(position).get("replyContent").toString()));
		mTime.setText(opinions.get(position).get("replyTime").toString());
		}
		return mView;
}
}
