/*
 * Feeds a sticky-header list of dated titles: items are grouped under a year-month header, and
 * each row shows a day marker only where its date differs from the row above. Both getView and
 * getHeaderId compare an item only with its predecessor, so equal months and dates must sit next
 * to each other in the list. Each item's getData() must be dash-separated year, month and day.
 * Section indexing matches single-character section strings against each item's getTag().
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zt.e2g.dev.AddressBook.StickyListHeadersAdapter;
import com.zt.e2g.dev.bean.AllTitle;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference, so changes the caller makes to it show up after
 * notifyDataSetChanged.
 */
public class TaxRemindAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer{

	private LayoutInflater mInflater = null;
	private List<AllTitle> list;
    private ArrayList<String> sections;
	private Context context;
	public TaxRemindAdapter(Context context , List<AllTitle> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AllTitle getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AllTitle data = list.get(position);

		ViewHolder holder = null;

		// Row views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.taxremind_listview_item, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.taxremind_listview_item_title);
			holder.mYear_Moth = (TextView) convertView
					.findViewById(R.id.taxremind_listview_item_mYear_Moth);
			holder.mDay = (TextView) convertView
					.findViewById(R.id.taxremind_listview_item_day);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.taxremind_listview_item_rl);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.taxremind_listview_item_iv);
			holder.iv_sj = (ImageView) convertView.findViewById(R.id.taxremind_listview_item_sj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The whole date is compared, so "2015-03-05" after "2015-02-05" gets its own marker.
		if(position ==0)
		{
		// Takes the third dash-separated part, e.g. "2015-03-05" gives "05", shown as "05日"; a
		// date with fewer than two dashes throws ArrayIndexOutOfBoundsException.
		String day = data.getData().split("-")[2];
		holder.mDay.setText(day + "日");
		holder.rl.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.VISIBLE);
		holder.iv_sj.setVisibility(View.VISIBLE);
		}else
		{
			String day = data.getData().split("-")[2];
			AllTitle lastdata = list.get(position-1);
			if (!data.getData().equals(lastdata.getData())) {
				holder.rl.setVisibility(View.VISIBLE);
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv_sj.setVisibility(View.VISIBLE);
				
				holder.mDay.setText(day + "日");
			}else
			{
				// Rows that continue the same date hide the marker views, which also resets a
				// recycled row that had shown them.
				holder.rl.setVisibility(View.GONE);
				holder.iv.setVisibility(View.GONE);
				holder.iv_sj.setVisibility(View.GONE);
			}
		}
		holder.mTitle.setText(data.getTitle());
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section index is clamped to the first or last section before the scan.
		if (section >= sections.size()) {
			section = sections.size() - 1;
		} else if (section < 0) {
			section = 0;
		}
		// A linear scan returns the first item whose tag equals the section string's first
		// character, or 0 if none matches.
		for (int i = 0; i < list.size(); i++) {
			if (sections.get(section).charAt(0) == list.get(i).getTag()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position >= list.size()) {
			position = list.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		// The tag is turned into a one-character string for the lookup; indexOf gives -1 when no
		// section holds that tag.
		return sections.indexOf(""+list.get(position).getTag());
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[sections.size()]);
	}

	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if(convertView==null){
			holder = new HeaderViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout's own layout
			// params without adding the view.
			convertView = mInflater.inflate(R.layout.zt_home_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.zt_hand_tag);
			convertView.setTag(holder);
		}else{
			holder = (HeaderViewHolder) convertView.getTag();
		}
				
		// Builds the header from the same date, e.g. "2015-03-05" becomes "2015年03月".
		String riqi = list.get(position).getData();
		String year = riqi.split("-")[0];
		String moth = riqi.split("-")[1];
		holder.text.setText(year +"年"+moth+ "月");
		return convertView;
	}

	/**
	 * Gives every item in a run of same-month items the position of the run's first item, e.g.
	 * positions 3, 4, 5 in March all return 3, in whatever order the positions are asked.
	 */
	@Override
	public long getHeaderId(int position) {
		long headerId = position;
		if (position == 0) {
			headerId = position;
		} else {
			String riqi = list.get(position).getData();
			String year = riqi.split("-")[0];
			String moth = riqi.split("-")[1];

			AllTitle lastdata = list.get(position - 1);
			String lastriqi = lastdata.getData();
			String lastyear = lastriqi.split("-")[0];
			String lastmoth = lastriqi.split("-")[1];

			if ((lastyear + "-" + lastmoth).equals((year + "-" + moth))) {
				// Recursion steps back one item per call, so the last item of an n-item run makes
				// n calls to reach the run's first position.
				headerId = getHeaderId(position - 1);
			} else {
				headerId = position;
			}
		}
		return headerId;

	}
	class ViewHolder {
		public TextView mTitle;
		public TextView mYear_Moth;
		public TextView mDay;
		public RelativeLayout rl;
		private ImageView iv;
		private ImageView iv_sj;
	}
}
