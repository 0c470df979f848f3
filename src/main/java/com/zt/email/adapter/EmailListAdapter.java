package com.zt.email.adapter;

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

/**
 * 邮件列表的适配器：未读圆点、对方姓名（已发送、草稿箱显示收件人，其余显示发件人）、日期、主题、附件标记
 */
public class EmailListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private String boxId;

	public EmailListAdapter(Context context, List<Map<String, Object>> list, String boxId) {
		this.context = context;
		this.list = list;
		this.boxId = boxId;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.email_listitem, parent, false);
		}
		Map<String, Object> map = list.get(position);
		boolean sent = "outbox".equals(boxId) || "drafts".equals(boxId);
		((ImageView) convertView.findViewById(R.id.emialitem_bj))
				.setVisibility("0".equals(text(map, "flag")) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.emialitem_name))
				.setText(text(map, sent ? "addressee" : "sender").replaceAll("<[^>]*>", ""));
		((TextView) convertView.findViewById(R.id.emialitem_date)).setText(text(map, "date"));
		((TextView) convertView.findViewById(R.id.emialitem_subject)).setText(text(map, "subject"));
		convertView.findViewById(R.id.emialitem_fj)
				.setVisibility("1".equals(text(map, "isAttachment")) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static String text(Map<String, Object> map, String key) {
		return map.get(key) == null ? "" : map.get(key).toString();
	}
}
