/*
 * Shows a task thread of AppRemiDetial entries in one row layout. Every row shows its reply
 * content as HTML, with the author's name, unit, time and default avatar when an author is
 * present. Only row 0 shows the header with title, publishing details and HTML body. The list is
 * kept by reference, so the caller's changes appear once the adapter is told the data changed.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.bean.AppRemiDetial;
import com.zt.e2g.dev.view.CircularImage;
import com.zt.e2g.sx.R;

import java.util.List;

public class TaskDetialAdapter extends BaseAdapter {

	private Context mContext;
	public List<AppRemiDetial> mDetials;
	/**
	 * Shared Universal Image Loader instance, which must be initialised with a configuration
	 * before displayImage is called; null options select its defaults.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;

	public TaskDetialAdapter(Context context, List<AppRemiDetial> remis) {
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
			holder.mLogo = (CircularImage) convertView
					.findViewById(R.id.zt_reply_cover_user_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppRemiDetial mData = mDetials.get(position);

		String url = mData.getReplyPicUrl();
		if (url != "" || url != null) {
			mImageLoader.displayImage(url, holder.mLogo, options);
		}
		// Reply content is set on every row, even one without an author, so a recycled view never
		// keeps earlier content.
		holder.mContent.setText(Html.fromHtml(mData.getReplyContent()));
		// getReplyUserName() must not be null here. When it is empty, the name and time are
		// cleared, so a recycled view shows no earlier row's reply author.
		if (!mData.getReplyUserName().isEmpty()) {
			holder.mName.setText(mData.getReplyUserName() + "【"
					+ mData.getReplyUserUnitName() + "】");
			holder.mTime.setText(mData.getReplyTime());
			// The default avatar background is applied only for rows that have a reply author.
			holder.mLogo
					.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
		} else {
			holder.mName.setText("");
			holder.mTime.setText("");
		}

		// The header is always shown for row 0, whatever its title, and hidden for every other row
		// so recycled views drop it.
		if (position == 0) {
			holder.mLayout.setVisibility(View.VISIBLE);
			holder.mTitle.setText(mData.getTitle());
			// Joins the enterprise name, publisher, publishing organisation and publish time into
			// one line; a null getter result appears as the text "null".
			holder.mSecondTime.setText("企业名称:" + mData.getEntName() + " 发布人:"
					+ mData.getDeployUserName() + " 发布机构:"
					+ mData.getDeployUserOrgName() + " 发布时间："
					+ mData.getDeployTime());
			holder.mTitleContent.setText(Html.fromHtml(mData.getContent()));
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
		public View mLayout;
	}
}
