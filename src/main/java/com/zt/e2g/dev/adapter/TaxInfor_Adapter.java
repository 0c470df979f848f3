/*
 * Shows rows built from a list of maps, taking a title from the "title" key and an optional
 * description from the "descContent" key. The description view is hidden when that value is
 * missing or empty. The caller's list is kept by reference.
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

public class TaxInfor_Adapter extends BaseAdapter
{

	private Context context;
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;// 布局装载器对象

	public TaxInfor_Adapter(Context context, List<Map<String, Object>> list)
	{
		this.context = context;

		mInflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.list = list;
	}

	/**
	 * 获取数据集中的总行数
	 */
	@Override
	public int getCount()
	{
		return list.size();
	}

	/**
	 * 从数据集中获取指定索引的数据项
	 */
	@Override
	public Map<String, Object> getItem(int position)
	{
		return list.get(position);
	}

	/**
	 * 获取指定行对应的ID
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 获取每一个Item的显示内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Map<String, Object> map = list.get(position);
		viewholder holder;
		if (convertView == null)
		{
			// Inflates with the parent's context. FOCUS_BLOCK_DESCENDANTS stops child views from
			// taking focus, so the list row itself receives focus and item clicks.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.taxinforitem, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.wdbj = (ImageView) convertView
					.findViewById(R.id.taxinforitem_wdbj);
			holder.title = (TextView) convertView
					.findViewById(R.id.taxinforitem_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.taxinforitem_content);
			holder.pjnum = (TextView) convertView
					.findViewById(R.id.taxinforitem_pjnum);

			convertView.setTag(holder);
		} else
		{
			holder = (viewholder) convertView.getTag();
		}
		// Each map must contain a non-null "title" value, or toString() throws
		// NullPointerException.
		holder.title.setText(map.get("title").toString());
		// A missing or empty "descContent" hides the view. Otherwise VISIBLE is set again, so a
		// recycled row hidden earlier shows its text.
		if (map.get("descContent") == null
				|| "".equals(map.get("descContent").toString()))
		{
			holder.content.setVisibility(View.GONE);
		}
		else
		{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(map.get("descContent").toString());
		}

		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation and reused through the view tag.
	 */
	class viewholder
	{
		ImageView wdbj;
		TextView title;
		TextView content;
		TextView pjnum;
	}

}
