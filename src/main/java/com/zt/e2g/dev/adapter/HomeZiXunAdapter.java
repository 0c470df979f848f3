/*
 * Binds a list of string-keyed maps to rows showing a "title" and a body text, where the body is
 * "descContent" when that value is present and non-empty and "content" otherwise. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class HomeZiXunAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so later edits the caller makes to the list are what getCount and getView
	 * see.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;

	public HomeZiXunAdapter(Context context,
			List<Map<String, Object>> projectList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = projectList;

	}

	public int getCount() {
		return list.size();
	}

	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row reuses the holder from its tag; both texts are set on every call, so no value
	 * carries over from the row shown before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder;
		Map<String, Object> mp = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.homepageggitem, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();

			holder.wdbj = (ImageView) convertView
					.findViewById(R.id.homepageggitem_wdbj);
			holder.title = (TextView) convertView
					.findViewById(R.id.homepageggitem_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.homepageggitem_content);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		holder.title.setText(mp.get("title").toString());// 标题，content,descContent

		// In whichever text is used, the full-width colon "：" becomes an ASCII ":", so "Date：1"
		// shows as "Date:1". The fallback needs a "content" key, since toString on a missing value
		// throws.
		if (mp.get("descContent") != null
				&& !"".equals(mp.get("descContent").toString())) {
			String content = mp.get("descContent").toString().replace("：",":");
			holder.content.setText(content);
		} else {
			String content = mp.get("content").toString().replace("：",":");
			holder.content.setText(content);
		}
		return convertView;
	}

	class viewholder {
		TextView title;
		ImageView wdbj;
		TextView content;

	}

}
