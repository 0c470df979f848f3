/*
 * Shows a detail thread of AppRemiDetial entries, all in one row layout. Every row shows a reply
 * block with avatar, name and unit, time and HTML content when it has a reply author. Only row 0
 * can also show the header block with title, publisher details and HTML body. Binding row 0 also
 * writes its title to the "newsTitle" preference. The list is kept by reference, so the caller's
 * changes appear once the adapter is told the data changed.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.bean.AppRemiDetial;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.CircularImage;
import com.zt.e2g.sx.R;

import java.util.List;

public class RemiDetialAdapter extends BaseAdapter {

	private Context mContext;
	public List<AppRemiDetial> mDetials;
	/**
	 * Shared Universal Image Loader instance, which must be initialised with a configuration
	 * before displayImage is called.
	 */
	private ImageLoader mImageLoader =ImageLoader.getInstance();
	/**
	 * Left null, so displayImage uses the loader's default display options.
	 */
	DisplayImageOptions options=null; 
	
	public RemiDetialAdapter(Context context, List<AppRemiDetial> remis) {
		this.mContext = context;
		this.mDetials = remis;
	}

	@Override
	public int getCount() {
		return mDetials.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetials.get(position);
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
					R.layout.zt_qa_detial_a, null);
			holder = new ViewHolder();

			holder.mTitle = (TextView) convertView
					.findViewById(R.id.zt_q_detial_title);
			holder.mSecondTime = (TextView) convertView
					.findViewById(R.id.zt_q_detial_time);
			holder.mTitleContent = (TextView) convertView
					.findViewById(R.id.zt_q_detial_content);

			holder.mName = (TextView) convertView
					.findViewById(R.id.zt_qa_detial_a_name);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.zt_qa_detial_a_time);

			holder.mContent = (TextView) convertView
					.findViewById(R.id.zt_qa_detial_a_content);
			holder.mLayout = convertView
					.findViewById(R.id.zt_qa_detial_layout);
			holder.mLayout_hufu=convertView.findViewById(R.id.zt_detial_list_hui_fu);
			holder.mLogo = (CircularImage) convertView
					.findViewById(R.id.zt_reply_cover_user_photo);
			// The default avatar is a background set once at inflation; a loaded image is drawn
			// over it.
			holder.mLogo.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppRemiDetial mData = mDetials.get(position);
		
		String url=mData.getReplyPicUrl();
		
		Log.d("debug", "remi url:"+url);
		if(url!=""){
			mImageLoader.displayImage(url,holder.mLogo, options);
		}
		
		// The reply block is shown only when the reply user name is non-null and non-empty.
		// Otherwise it is hidden, so a recycled view does not keep an earlier row's reply.
		if(mData.getReplyUserName()!=null&&!mData.getReplyUserName().equals("")){
			holder.mLayout_hufu.setVisibility(View.VISIBLE);
		mData.getId();
		// Html.fromHtml renders markup in the reply content instead of showing raw tags.
		holder.mContent.setText(Html.fromHtml(mData.getReplyContent()));
		holder.mName
		.setText(mData.getReplyUserName() + "【"
				+ mData.getReplyUserUnitName() + "】");
		holder.mTime.setText(mData.getReplyTime());
		
		}else{
			holder.mLayout_hufu.setVisibility(View.GONE);
		}

		// Only position 0 may carry the header; every other position hides it. For row 0,
		// getTitle() must not be null.
		if (position == 0) {
			if(!mData.getTitle().equals("")){
				holder.mLayout.setVisibility(View.VISIBLE);
				String title=mData.getTitle();
				holder.mTitle.setText(title);
				// Stores the header title under "newsTitle" each time row 0 is bound, overwriting
				// the earlier value, so other code can read the title of the thread shown last.
				PreferenceUtils.setPrefString(mContext, "newsTitle", title);
				// Builds one line from the enterprise name, publisher, publishing organisation,
				// risk level and publish time. A null getter result appears as the text "null".
				holder.mSecondTime.setText("企业名称:"+mData.getEntName()+" 发布人:" + mData.getDeployUserName()
						+ " 发布机构:" + mData.getDeployUserOrgName()+" 风险级别："+mData.getLevel()
						+" 发布时间："+mData.getDeployTime());
				holder.mTitleContent.setText(Html.fromHtml(mData.getContent()));
			}
		} else {
			holder.mLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView mTitle;
		public TextView mSecondTime;

		public TextView mTitleContent;

		public TextView mName, mTime;
		public TextView mContent;
		public CircularImage mLogo;
		public View mLayout,mLayout_hufu;
	}
}
