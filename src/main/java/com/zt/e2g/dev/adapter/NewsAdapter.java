/*
 * Binds a list of string maps to rows of a shared reply layout, one reply per row. getView
 * inflates a row and caches its child views in a ViewHolder the first time, and reuses that holder
 * on recycled rows. It then loads the avatar from "replyPicUrl" through the shared ImageLoader and
 * shows the reply block only when "replyContent" is non-empty. The list is kept by reference, so
 * getCount and getView always read the caller's current contents.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.view.CircularImage;
import com.zt.e2g.sx.R;

import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter {
    
    /**
     * Public and the same list the caller passed in, not a copy; any code holding the adapter can
     * change what the next getCount or getView sees.
     */
    public List<Map<String,String>> mDetials; 
    
    private Context mContext;
    private ImageLoader mImageLoader=ImageLoader.getInstance();
    /**
     * Passed unchanged to every displayImage call; this class never assigns it.
     */
    DisplayImageOptions options=null;
    
	public NewsAdapter(Context context, List<Map<String,String>> detials) {
		super();
		this.mContext = context;
		this.mDetials = detials;
	}
	
	@Override
	public int getCount() {
		return mDetials.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the index and not the item when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A null parent means the row is inflated without attaching it; the ListView attaches
			// the returned view itself.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.zt_qa_detial_a, null);
			holder=new ViewHolder();
                                // 标题
            holder.mTitle = (TextView)convertView.findViewById(R.id.zt_q_detial_title);
                                // 二级时间
            holder.mSecondTime = (TextView)convertView.findViewById(R.id.zt_q_detial_time);
                                // 标题内容
            holder.mTitleContent = (TextView)convertView.findViewById(R.id.zt_q_detial_content);
            
            holder.mName=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_name);
            holder.mTime=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_time);
            holder.mContent=(TextView)convertView.findViewById(R.id.zt_qa_detial_a_content);
            holder.mLayout=convertView.findViewById(R.id.zt_qa_detial_layout);
            holder.mLayout_hufu = convertView.findViewById(R.id.zt_detial_list_hui_fu);
            holder.mLine = convertView.findViewById(R.id.zt_qa_line);
            
            holder.mLogo=(CircularImage)convertView.findViewById(R.id.zt_reply_cover_user_photo);
            // The default avatar is set only when the row is created; later binds depend on the
            // branch below to reset it.
            holder.mLogo.setImageResource(R.drawable.zt_biz_tie_user_avater_default);
            // Storing the holder as the tag lets a recycled view skip every findViewById call.
            convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
		// An empty avatar URL hides both the divider and the reply block and puts the default avatar
		// back; a present URL loads into the recycled logo without resetting it first.
		String img = mDetials.get(position).get("replyPicUrl");
		if(img != null&&!img.equals("")){
			mImageLoader.displayImage(img, holder.mLogo, options);
		}else{
			mImageLoader.cancelDisplayTask(holder.mLogo);
			holder.mLogo.setImageResource(R.drawable.zt_biz_tie_user_avater_default);
			holder.mLine.setVisibility(View.GONE);
			holder.mLayout_hufu.setVisibility(View.GONE);
		}
		
    if(mDetials.get(position).get("replyContent")!=null&&!mDetials.get(position).get("replyContent").equals("")){
			holder.mLayout_hufu.setVisibility(View.VISIBLE);
			/*--- 赋值 ---*/
			String content = mDetials.get(position).get("replyContent");
			// The reply body is parsed as HTML, so markup in it renders as styled text rather than
			// raw tags.
			Spanned s = Html.fromHtml(content);
			holder.mContent.setText(s);
			
			// The name line is userName, then the left-parenthesis resource string, the unit name,
			// and the right-parenthesis string; a missing name or unit is appended by
			// StringBuilder as the text "null".
			holder.mName.setText(new StringBuilder().append(mDetials.get(position).get("replyUserName"))
					.append(mContext.getResources().getString(R.string.zt_left_parentheses).toString())
					.append(mDetials.get(position).get("replyUserUnitName") )
					.append(mContext.getResources().getString(R.string.zt_right_parentheses).toString()));	
			// The time string is shown exactly as stored, with no parsing or formatting.
			holder.mTime.setText(mDetials.get(position).get("replyTime")); 
		}else{
			holder.mLayout_hufu.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row so each bind can reach them directly.
	 */
	private static class ViewHolder{
		public TextView mTitle;
		
		public TextView mSecondTime;
		
		public TextView mTitleContent;
		
		public TextView mName;
		
		public TextView mTime;
		
		public TextView mContent;
		
		public View mLayout;
		
		public View mLayout_hufu;
		
		public CircularImage mLogo;
		
		public View mNoDate;
		
		public View mLine;
    }
}
