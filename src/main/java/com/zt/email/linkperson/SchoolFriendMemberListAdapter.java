package com.zt.email.linkperson;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表的适配器：每个首字母的第一行显示字母，行里有姓名、地址和勾选框；
 * isSelected 按行号记下是否勾选
 */
public class SchoolFriendMemberListAdapter extends BaseAdapter {
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context context;
	private List<PersonDto> list;

	public SchoolFriendMemberListAdapter(Context context, List<PersonDto> list) {
		this.context = context;
		updateListView(list);
	}

	/** 换成过滤后的列表，勾选全部清空 */
	public void updateListView(List<PersonDto> list) {
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 首字母为 section 的第一行，没有时为 -1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.email_linkperson_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.linkperson_item_catalog);
			holder.name = (TextView) convertView.findViewById(R.id.linkperson_item_name);
			holder.mail = (TextView) convertView.findViewById(R.id.linkperson_item_mail);
			holder.cb = (CheckBox) convertView.findViewById(R.id.linkperson_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonDto person = list.get(position);
		String letter = person.getSortLetters();
		holder.catalog.setText(letter);
		holder.catalog.setVisibility(position == getPositionForSection(letter.charAt(0)) ? View.VISIBLE : View.GONE);
		holder.name.setText(person.getName());
		holder.mail.setText(person.getMailId());
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		TextView catalog, name, mail;
		public CheckBox cb;
	}
}
