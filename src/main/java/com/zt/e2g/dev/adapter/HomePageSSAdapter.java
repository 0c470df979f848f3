/*
 * Binds a list of string-keyed maps to grouped rows, each showing a "title" text and an image
 * loaded from "pic", with a header block naming the "typeName" shown only above the first row of
 * each run of equal type names. The grouping compares each row with the one before it, so the list
 * must already be ordered by type for each type to get a single header. The image options are
 * built once in the constructor and reused by every getView call.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class HomePageSSAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up on the next
	 * getCount and getView.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public HomePageSSAdapter(Context context,
			List<Map<String, Object>> projectList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = projectList;

		ZTApplication.initImageLoader();
		// One option set serves every row: the same placeholder drawable stands for pending, empty
		// and failed loads, each load waits 1000 ms before starting, decoded bitmaps are kept in
		// memory and sampled down by powers of two, and callbacks run through a Handler tied to
		// the looper of the thread that builds the adapter.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zixun_load)
				.showImageForEmptyUri(R.drawable.zixun_load)
				.showImageOnFail(R.drawable.zixun_load)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler())
				.build();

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
	 * A recycled convertView brings its holder in the tag, so findViewById runs once per inflated
	 * row; every shown field is set again on each call because a recycled row still holds the
	 * values of the row it showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		viewholder holder;
		Map<String, Object> mp = list.get(position);
		if (convertView == null) {
			// Inflating with a null parent ignores the root's XML layout parameters; blocking
			// descendant focus keeps child views from taking focus, so the row itself still
			// receives item clicks.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.homepagessitem, null);
			((ViewGroup) convertView)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();

			holder.pic = (ImageView) convertView
					.findViewById(R.id.homepagessitem_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.homepagessitem_title);
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.homepagessitem_rl);
			holder.type_title = (TextView) convertView
					.findViewById(R.id.homepagessitem_type_title);
			holder.gengduo = (TextView) convertView
					.findViewById(R.id.homepagessitem_gengduo);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}

		// Each map needs "title", "pic" and "typeName", since toString on a missing key throws.
		holder.title.setText(mp.get("title").toString());// 标题

		String pic = mp.get("pic").toString();// 图片地址

		// The address is only requested when "pic" is not empty, and the relative path is appended
		// to the host prefix. Otherwise the row's pending load is cancelled and the placeholder shown,
		// so a recycled row does not keep the previous entry's image.
		if (pic != null && !"".equals(pic)) {
			mImageLoader
					.displayImage(
							"http://servicetest.example"
									+ pic, holder.pic,
							options);
		} else {
			mImageLoader.displayImage(null, holder.pic, options);
		}
		// Row 0 always gets the header because it has no previous row to compare with.
		if (position == 0) {
			holder.rl.setVisibility(View.VISIBLE);
			holder.type_title.setText(mp.get("typeName").toString());

		} else {
			// show the type header only where the type changes
			String typeName = mp.get("typeName").toString();
			// For type names A, A, B the rows show header, no header, header: row 1 matches row 0
			// and hides the block, row 2 differs from row 1.
			String lastTypeName = list.get(position - 1).get("typeName")
					.toString();
			if (lastTypeName.equals(typeName)) {
				holder.rl.setVisibility(View.GONE);
			} else {
				holder.rl.setVisibility(View.VISIBLE);
				holder.type_title.setText(mp.get("typeName").toString());
			}
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, stored as its tag so getView finds them without searching
	 * again.
	 */
	class viewholder {
		ImageView pic;
		TextView title;
		RelativeLayout rl;
		TextView type_title;
		TextView gengduo;
		TextView content;

	}

}
