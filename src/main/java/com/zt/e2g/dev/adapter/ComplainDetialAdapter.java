/*
 * Lists a complaint and its replies from maps with string keys. Row 0 also shows the complaint's
 * title, a two-line summary of type, person, unit and time, and its HTML content. Each row shows
 * one reply's avatar, the replier's name with the unit in brackets, the time and the HTML content.
 * getView looks up the views into shared adapter fields on every call and fills them from the map
 * at that position; a row without a reply hides its reply block.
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

public class ComplainDetialAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Map<String, Object>> opinions;
	private Handler mHandler;
	/**
	 * The views are held as adapter fields rather than per-row holders; getView looks them up in the
	 * row it is filling, so they point to the row last bound.
	 */
	private TextView mTitle;
	private TextView mSecondTime,mTitleContent,mName,mTime,mContent;
	private CircularImage mLogo;
	private View mLayout;
	private View mLayout_list;
	public static final int  CLICK_INDEX_ITEM      = 0;
	public static final String BUNDLE_KEY_LIDATA="lidata";
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options  =null;
	

	public ComplainDetialAdapter(Context context, List<Map<String, Object>> title) {
		this.mContext = context;
		this.opinions = title;
	}

	@Override
	public int getCount() {
		return opinions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		// Views are looked up in every row, inflated or recycled, before the fields are filled.
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.zt_qa_detial_a, null);
		}
		mTitle = (TextView) mView.findViewById(R.id.zt_q_detial_title);
		mSecondTime= (TextView) mView.findViewById(R.id.zt_q_detial_time);
		mTitleContent= (TextView) mView.findViewById(R.id.zt_q_detial_content);
		mName = (TextView) mView.findViewById(R.id.zt_qa_detial_a_name);
		mTime = (TextView) mView.findViewById(R.id.zt_qa_detial_a_time);
		mContent = (TextView) mView.findViewById(R.id.zt_qa_detial_a_content);
		mLayout = mView.findViewById(R.id.zt_qa_detial_layout);
		mLayout_list = mView.findViewById(R.id.zt_detial_list_hui_fu);
		mLogo = (CircularImage) mView.findViewById(R.id.zt_reply_cover_user_photo);
		// Each row starts with the default avatar as its background before any image load.
		mLogo.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
		// Only row 0 shows the complaint header; other rows hide it, also in a recycled row-0 view.
		if(position == 0){
			mLayout.setVisibility(View.VISIBLE);
			// Row 0's map needs non-null title, type, userName, userUnitName, time and content
			// values, or toString throws.
			mTitle.setText(opinions.get(position).get("title").toString());
			// The \r\n splits the summary into two lines: company text, type and person first,
			// then unit and time.
			mSecondTime.setText(""+ mContext.getResources().getString(R.string.zt_company_name).toString()+
								opinions.get(position).get("type").toString()+
								mContext.getResources().getString(R.string.zt_camplain_persion).toString()+
								opinions.get(position).get("userName").toString()+"\r\n"+
								mContext.getResources().getString(R.string.zt_camplain_unit).toString()+
								opinions.get(position).get("userUnitName").toString()+
								mContext.getResources().getString(R.string.zt_camplain_time).toString()+
								opinions.get(position).get("time").toString());
			mTitleContent.setText(Html.fromHtml(opinions.get(position).get("content").toString()));
		}else {
			mLayout.setVisibility(View.GONE);
		}
		
		// replyPicUrl must be a non-null String in every map; an empty value keeps the default
		// avatar.
		String photoUrl = (String) opinions.get(position).get("replyPicUrl");
		if (!photoUrl.equals("")) {
			mImageLoader.displayImage(photoUrl, mLogo, options);
		} else {
			mLogo.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
		}
		// The reply block shows only when replyUserName is present and replyContent is non-empty.
		// In that case replyContent, replyUserUnitName and replyTime must all be non-null.
		if(opinions.get(position).get("replyUserName") == null || opinions.get(position).get("replyContent").toString().equals("")){
			mLayout_list.setVisibility(View.GONE);
		}else{
			mLogo.setImageResource(R.drawable.zt_biz_tie_user_avater_default);
			mLayout_list.setVisibility(View.VISIBLE);
			// The unit name is wrapped in the bracket strings from resources, after the user name.
			mName.setText(opinions.get(position).get("replyUserName").toString()+
					mContext.getResources().getString(R.string.zt_left_parentheses).toString()+
					opinions.get(position).get("replyUserUnitName").toString()+
					mContext.getResources().getString(R.string.zt_right_parentheses).toString());
			mContent.setText(Html.fromHtml(opinions.get(position).get("replyContent").toString()));
			mTime.setText(opinions.get(position).get("replyTime").toString());
		}
		return mView;
	}	
}
