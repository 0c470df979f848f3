/*
 * Binds a list of maps to reply rows in the shared reply layout and fills only the reply part of
 * each row. getView caches views in a ViewHolder on first inflation and reuses them for recycled
 * rows. A row with a "replyUserName" shows the reply block with name, time and text, and its
 * avatar comes either from "replyPicUrl" through the shared ImageLoader or from a default
 * background. The map list is kept by reference.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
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

public class ProblemAdapter extends BaseAdapter {

	private List<Map<String, Object>> mList;
	private Context mContext;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;

	public ProblemAdapter(Context context, List<Map<String, Object>> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position instead of the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zt_qa_detial_a, null);
			holder = new ViewHolder();
			// 标题
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.zt_q_detial_title);
			// 二级时间
			holder.mSecondTime = (TextView) convertView
					.findViewById(R.id.zt_q_detial_time);
			// 标题内容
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
			holder.mLayout_list=convertView
					.findViewById(R.id.zt_detial_list_hui_fu);

			holder.mLogo = (CircularImage) convertView
					.findViewById(R.id.zt_reply_cover_user_photo);
			// The default avatar goes on the background, so it sits beneath whatever image
			// drawable the loader later sets.
			holder.mLogo
					.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The stored value must be a String or the cast throws ClassCastException.
		String circular = (String) mList.get(position).get("replyPicUrl");
		// Only a non-null replyUserName shows the reply block; rows without one just hide it and
		// leave the avatar untouched.
		if (mList.get(position).get("replyUserName") != null) {
			if (circular == null || circular.equals("")) {
				// The background is reset and a recycled row's loaded or loading picture dropped,
				// so the default avatar shows.
				holder.mLogo
						.setBackgroundResource(R.drawable.zt_biz_tie_user_avater_default);
				mImageLoader.cancelDisplayTask(holder.mLogo);
				holder.mLogo.setImageDrawable(null);
			} else {
				// The loaded picture becomes the image drawable, covering the default background.
				mImageLoader.displayImage(circular, holder.mLogo, options);
			}
		
			holder.mLayout_list.setVisibility(View.VISIBLE);
			// The name line is userName, the left-parenthesis string, the unit name and the
			// right-parenthesis string; a null unit name throws NullPointerException at
			// toString().
			holder.mName
					.setText(new StringBuilder()
							.append(mList.get(position).get("replyUserName")
									.toString())
							.append(mContext.getResources()
									.getString(R.string.zt_left_parentheses)
									.toString())
							.append(mList.get(position).get("replyUserUnitName").toString())
							.append(mContext.getResources()
									.getString(R.string.zt_right_parentheses)
									.toString()));
			// Content and time are shown as plain text; null values for either throw at
			// toString().
			holder.mContent.setText(mList.get(position).get("replyContent")
					.toString());
			holder.mTime.setText(mList.get(position).get("replyTime")
					.toString());
		} else {
			// The block is hidden explicitly because a recycled row may still be showing an
			// earlier reply.
			holder.mLayout_list.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView mTitle;

		public TextView mSecondTime;

		public TextView mTitleContent;

		public TextView mName;

		public TextView mTime;

		public TextView mContent;

		public View mLayout;

		public View mLayout_list;

		public CircularImage mLogo;
	}
}
