/*
 * Shows a list of notice maps grouped by typeName. Each row has a title and a short text, and a
 * section header with the type name appears above the first row of each run of equal types. Each
 * row compares its type only with the row before it, so rows of one type share a single header
 * only when they are adjacent in the list.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class HomePageGGAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater mInflater = null;
	private List<Map<String, Object>> list;

	public HomePageGGAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		final viewholder holder;
		if (convertView == null) {
			// Blocking descendant focus keeps child views from taking focus, so the row itself
			// receives list item clicks.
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
			holder.rl=(RelativeLayout) convertView.findViewById(R.id.homepageggitem_rl);
			holder.type_title=(TextView) convertView.findViewById(R.id.homepageggitem_type_title);
			holder.gengduo=(TextView) convertView.findViewById(R.id.homepageggitem_gengduo);
			convertView.setTag(holder);

		} else {
			holder = (viewholder) convertView.getTag();
		}
		

		
		holder.title.setText(map.get("title").toString());
		// Example: typeNames A, A, B show headers on rows 0 and 2, and row 0 always shows one.
		// Every map needs non-null title and typeName values.
		if(position==0){
			holder.rl.setVisibility(View.VISIBLE);
			holder.type_title.setText(map.get("typeName").toString());
			
		}else{
			String typeName = map.get("typeName").toString();
			String str_last = list.get(position-1).get("typeName").toString();
			if (str_last.equals(typeName)) {
				holder.rl.setVisibility(View.GONE);
			} else {
				holder.rl.setVisibility(View.VISIBLE);
				holder.type_title.setText(map.get("typeName").toString());
			}
		}
		// descContent is used when it is present and non-empty; otherwise content is used, and
		// then it must be non-null.
		if(map.get("descContent")==null||"".equals(map.get("descContent").toString())){
			// Anchor tags and self-closing img tags are removed before Html.fromHtml, so links
			// show as plain text and no images are drawn. An img tag that does not end in /> is
			// left in.
			String content =map.get("content").toString().replaceAll("<a href[^>]*>", "").replaceAll("</a>", "")
					.replaceAll("<img[^>]*/>", "");
			holder.content.setText(Html.fromHtml(content));
			
		}else{
			String desc=map.get("descContent").toString().replaceAll("<a href[^>]*>", "").replaceAll("</a>", "")
					.replaceAll("<img[^>]*/>", "");
			holder.content.setText(Html.fromHtml(desc));
		}
		return convertView;
	}

	class viewholder {
		ImageView wdbj;
		TextView title;
		TextView content;
		TextView gengduo;
		TextView type_title;
		RelativeLayout rl;
		
	}
}
