/*
 * Adapts saved search history for a suggestion list. The history is read from preferences into
 * mHistory, and performFiltering copies the entries that contain the typed text, up to mMaxMatch,
 * into mObjects, which the list shows. Each row's fill-in view carries its entry as a tag and uses
 * the caller's click listener.
 */
package com.zt.e2g.dev.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.e2g.dev.activity.SearchActivity;
import com.zt.e2g.sx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史提示：历史存在 search_history 文件的 search_history 键下（逗号分隔，新的在前）。
 * 每行显示一条，行里的“填入”带着这条历史（tag），点击交给传入的监听器。
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context mContext;
	/** 最多显示几条，-1 不限 */
	private int mMaxMatch;
	private View.OnClickListener mOnClickListener;
	private List<SearchAutoData> mHistory = new ArrayList<SearchAutoData>();
	private List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch,
			View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.mOnClickListener = onClickListener;
		initSearchHistory();
	}

	/** 重新读出历史，全部显示 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(
				SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE);
		mHistory.clear();
		for (String text : sp.getString(SearchActivity.SEARCH_HISTORY, "").split(",")) {
			// Skips empty pieces, such as the single piece produced when nothing is stored, or the
			// piece between two adjacent commas.
			if (text.length() > 0) {
				mHistory.add(new SearchAutoData(text));
			}
		}
		performFiltering(null);
	}

	/** 只留含有所输文字的历史 */
	public void performFiltering(CharSequence prefix) {
		// A null or blank key matches every entry, because contains("") is always true.
		String key = prefix == null ? "" : prefix.toString().trim();
		mObjects = new ArrayList<SearchAutoData>();
		for (SearchAutoData data : mHistory) {
			// Checked before adding, so at most mMaxMatch entries are kept and a limit of 0 shows
			// none. Example: history a, bc, ab with key a and limit 2 gives a and ab.
			if (mMaxMatch >= 0 && mObjects.size() >= mMaxMatch) {
				break;
			}
			if (data.getContent().contains(key)) {
				mObjects.add(data);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.inte_search_auto_item, null);
		}
		SearchAutoData data = mObjects.get(position);
		((TextView) convertView.findViewById(R.id.inte_search_auto_content))
				.setText(data.getContent());
		View add = convertView.findViewById(R.id.inte_search_auto_add);
		// The tag is reset on every call, so a recycled row reports its current entry to the
		// listener.
		add.setTag(data);
		add.setOnClickListener(mOnClickListener);
		return convertView;
	}
}
