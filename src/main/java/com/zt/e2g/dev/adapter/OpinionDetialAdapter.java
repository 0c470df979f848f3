/*
 * Renders a thread of map rows where row 0 also carries a header (title, author line and HTML
 * body) and any row may carry a reply. getView caches the row's views in a ViewHolder and shows
 * the header block only at position 0. Binding that row also stores the title in preferences under
 * "newsTitle". For every row it loads the reply avatar through the shared ImageLoader and shows
 * the reply block when "replyUserName" is present. The map list is kept by reference, not copied.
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
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.view.CircularImage;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class OpinionDetialAdapter extends BaseAdapter {

	public static final int CLICK_INDEX_ITEM = 0x000;// 点击事件

	public static final String BUNDLE_KEY_LIDATA = "lidata";

	private Context mContext;

	/**
	 * Values are plain Objects and are read through toString(), so a required key that is missing
	 * causes a NullPointerException during binding.
	 */
	private List<Map<String, Object>> opinions;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	DisplayImageOptions options = null;

	private Handler mHandler;

	public OpinionDetialAdapter(Context context,
			List<Map<String, Object>> opinions) {
		super();
		this.mContext = context;
		this.opinions = opinions;

	}

	@Override
	public int getCount() {
		return opinions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the row's map; callers wanting the data must index the
		// list themselves.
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
			holder.mLayout_list = convertView
					.findViewById(R.id.zt_detial_list_hui_fu);

			holder.mLogo = (CircularImage) convertView
					.findViewById(R.id.zt_reply_cover_user_photo);
			holder.mLogo
					.setImageResource(R.drawable.zt_biz_tie_user_avater_default);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row carries the header; every other row must hide it explicitly, because
		// a recycled view may have shown it before.
		if (position == 0) {
			String title = opinions.get(position).get("title").toString();
			holder.mLayout.setVisibility(View.VISIBLE);
			holder.mTitle.setText(title);
			// The write happens on every bind of row 0, so the stored title is rewritten each time
			// that row is displayed again.
			PreferenceUtils.setPrefString(mContext, "newsTitle", title);
			// The author line joins three resource labels with deployUserName, deployUserUnitName
			// and deployTime in that order; any of those values being null throws
			// NullPointerException at its toString() call.
			holder.mSecondTime.setText(new StringBuilder()
					.append(mContext.getResources()
							.getString(R.string.zt_send_op_message_persion)
							.toString())
					.append(opinions.get(position).get("deployUserName")
							.toString())
					.append(mContext.getResources()
							.getString(R.string.zt_send_op_message_unit)
							.toString())
					.append(opinions.get(position).get("deployUserUnitName")
							.toString())
					.append(mContext.getResources()
							.getString(R.string.zt_send_op_message_time)
							.toString())
					.append(opinions.get(position).get("deployTime")
							.toString()));
			// The header body is parsed as HTML so its markup renders as styled text.
			holder.mTitleContent
					.setText(Html.fromHtml(opinions.get(position)
							.get("content").toString()));
		} else {
			holder.mLayout.setVisibility(View.GONE);
		}
		// The cast requires the stored value to be a String; any other type throws
		// ClassCastException.
		String circular = (String) opinions.get(position).get("replyPicUrl");
		if (circular == null || circular.equals("")) {
			// A null or empty URL shows the default avatar; otherwise the image is loaded through
			// the shared loader.
			holder.mLogo
					.setImageResource(R.drawable.zt_biz_tie_user_avater_default);
		} else {
			mImageLoader.displayImage(circular, holder.mLogo, options);
		}

		// Only replyUserName decides whether the reply block shows; once it is present,
		// replyUserUnitName, replyContent and replyTime must also be non-null or toString()
		// throws.
		if (opinions.get(position).get("replyUserName") != null) {
			holder.mLayout_list.setVisibility(View.VISIBLE);
			holder.mName
					.setText(new StringBuilder()
							.append(opinions.get(position).get("replyUserName")
									.toString())
							.append(mContext.getResources()
									.getString(R.string.zt_left_parentheses)
									.toString())
							.append(opinions.get(position)
									.get("replyUserUnitName").toString())
							.append(mContext.getResources()
									.getString(R.string.zt_right_parentheses)
									.toString()));
			// Unlike the header body, the reply content is set as plain text, so any markup in it
			// shows literally.
			holder.mContent.setText(opinions.get(position).get("replyContent")
					.toString());
			holder.mTime.setText(opinions.get(position).get("replyTime")
					.toString());
		} else {
			holder.mLayout_list.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row so each bind reaches them without
	 * searching the layout again.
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
