/*
 * Lists taxpayer search results, where each result is a map whose "TaxpayerName" entry fills the
 * row title and whose "taxregcode" entry fills a taxpayer-code line. The constructor also sets up
 * the shared image loader and builds display options for row images. Rows are recycled through a
 * holder kept in each row's tag.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zt.e2g.dev.map.ZTApplication;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class YiHuShi_SearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<Map<String, Object>> list;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Context context;
	public YiHuShi_SearchAdapter(Context context , List<Map<String, Object>> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		ZTApplication.initImageLoader();
		// The options show one placeholder while loading, for an empty URI and on failure, wait
		// 1000 ms before each load, cache in memory and downsample by powers of two.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zixun_load)
		.showImageForEmptyUri(R.drawable.zixun_load)
		.showImageOnFail(R.drawable.zixun_load)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.handler(new Handler())
		.build();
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

	
	
	
	DisplayImageOptions options ;
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		Map<String, Object> map = list.get(position);
		viewholder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yihushi_searchitem,
					null);
			((ViewGroup) convertView)
            .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewholder();
			holder.pic = (ImageView) convertView
					.findViewById(R.id.yihushi_search_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.yihushi_search_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.yihushi_search_content);
			convertView.setTag(holder);
		} else {
			holder = (viewholder) convertView.getTag();
		}
		
		// Both entries are read with toString, so a map that lacks either key throws
		// NullPointerException.
		holder.title.setText(map.get("TaxpayerName").toString());
		holder.content.setText("纳税人代码："+map.get("taxregcode").toString());
		return convertView;
	}

	/**
	 * Caches the looked-up row views so that recycled rows skip findViewById.
	 */
	class viewholder {

		ImageView pic;
		TextView title;
		TextView content;
	}
}
