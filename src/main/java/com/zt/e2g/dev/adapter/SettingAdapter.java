/*
 * Builds the settings menu list. Its items depend on the "userType" preference: "1" selects six
 * entries that start with the enterprise entry, and any other value selects five. Labels come from
 * string resources and icons from drawable arrays that line up index by index with the labels. Row
 * 0 shows a checkbox tied to the "AUTO_ISCHECK" flag in the "userInfo" SharedPreferences; every
 * other row shows an arrow. mContext and mName are static, so the most recently built adapter
 * decides what setCount reports.
 */
package com.zt.e2g.dev.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

public class SettingAdapter extends BaseAdapter{
	
	/**
	 * Static, so shared by all instances; each constructor call replaces it.
	 */
	private static Context mContext;
	private SharedPreferences sp;
	/**企业网的*/
	private String[] mUserNetName;
	
	/**
	 * Icons at the same indexes as the labels in mUserNetName, six of each.
	 */
	private int[] mUserNetImage={
			R.drawable.zt_user_net_logo,
			R.drawable.zt_persion_info_logo,
			R.drawable.zt_modify_password_logo,
			R.drawable.zt_feedback_logo,
			R.drawable.zt_update_logo,
			R.drawable.zt_aboue_me_logo,
	};
	/**政务网的*/
	private String[] mUserInfoName;
	
	/**
	 * Icons at the same indexes as the labels in mUserInfoName, five of each.
	 */
	private int[] mUserInfoImage={
			R.drawable.zt_persion_info_logo,
			R.drawable.zt_modify_password_logo,
			R.drawable.zt_feedback_logo,
			R.drawable.zt_update_logo,
			R.drawable.zt_aboue_me_logo,
	};
	//根据用户的类型区分，政务网和企业网的取值
	private static String[] mName;
	/**
	 * Chosen in the constructor together with mName, so both always have the same length.
	 */
	private int[] mImage;
	
	
	public SettingAdapter(Context context) {
		mContext = context;
		// Labels are read once from resources and trimmed; calling toString() on a String returns
		// the same string.
		mUserNetName=new String[]{
				mContext.getResources().getString(R.string.zt_ent_message).toString().trim(),
				mContext.getResources().getString(R.string.zt_persion_message).toString().trim(),
				mContext.getResources().getString(R.string.zt_modify_password).toString().trim(),
				mContext.getResources().getString(R.string.zt_message_feedback).toString().trim(),
				mContext.getResources().getString(R.string.zt_check_update).toString().trim(),
				mContext.getResources().getString(R.string.zt_about_me).toString().trim(),
				};
		mUserInfoName=new String[]{
				mContext.getResources().getString(R.string.zt_persion_message).toString().trim(),
				mContext.getResources().getString(R.string.zt_modify_password).toString().trim(),
				mContext.getResources().getString(R.string.zt_message_feedback).toString().trim(),
				mContext.getResources().getString(R.string.zt_check_update).toString().trim(),
				mContext.getResources().getString(R.string.zt_about_me).toString().trim(),
				};
		// Private preference file that holds the AUTO_ISCHECK flag, which the row-0 checkbox reads
		// and writes.
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// 0:政务网    1:企业网
		String userType = PreferenceUtils.getPrefString(mContext, "userType", "");
		// Only the exact string "1" selects the six-entry list; "0", the empty default or any
		// other value selects the five-entry list.
		if(userType.equals("1")){
			mName = mUserNetName;
			mImage = mUserNetImage;
		}else{
			mName = mUserInfoName;
			mImage = mUserInfoImage;
		}
	}

	@Override
	public int getCount() {
		return mName.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.zt_settint_list_item, null);
			holer=new ViewHolder();
			holer.mImageView=(ImageView) convertView.findViewById(R.id.imageView1);
			holer.mArrow=(ImageView) convertView.findViewById(R.id.imageView2);
			holer.mTextView=(TextView) convertView.findViewById(R.id.zt_setting_item_name);
			holer.mCheckBox=(CheckBox) convertView.findViewById(R.id.zt_modify_auto_login);
			convertView.setTag(holer);
		}else{
			holer=(ViewHolder) convertView.getTag();
		}
		int id=mName.length;
		// Both views are set in each branch because recycled rows may have shown the other state
		// before.
		if(position==0){
			holer.mArrow.setVisibility(View.GONE);
			holer.mCheckBox.setVisibility(View.VISIBLE);
		}else{
			holer.mCheckBox.setVisibility(View.GONE);
			holer.mArrow.setVisibility(View.VISIBLE);
		}
		// position stays below mName.length, which equals mImage.length, so both lookups are in
		// range.
		holer.mImageView.setBackgroundResource(mImage[position]);
		holer.mTextView.setText(mName[position]);
		// The checkbox is set from the preference before the new listener is attached below, so
		// this call does not run that listener.
		if(sp.getBoolean("AUTO_ISCHECK", false)){
			holer.mCheckBox.setChecked(true);
		}else{
			holer.mCheckBox.setChecked(false);
		}
		// Final copy so the anonymous listener can refer to this row's holder.
		final ViewHolder  holer1=holer;
		holer.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//判断是否保存密码是否处于选中状态
				if(holer1.mCheckBox.isChecked()){
					// commit() writes the flag synchronously before returning.
					sp.edit().putBoolean("AUTO_ISCHECK", true).commit();
				}
				else
				{
					// Unchecking also sets "ISCHECK" to 0 in the PreferenceUtils store; checking
					// leaves ISCHECK unchanged.
					PreferenceUtils.setPrefInt(mContext, "ISCHECK", 0);
					sp.edit().putBoolean("AUTO_ISCHECK", false).commit();
				}
			}
		});
		
		
		
		
		return convertView;
	}
	
	
	
	private static class ViewHolder{
		public ImageView mImageView,mArrow;
		public TextView mTextView;
		public View mView;
		public CheckBox mCheckBox;
	}



	/**
	 * Static: returns the item count of the most recently constructed adapter (6 or 5) and stores
	 * it under "setting_item". It must run only after an adapter has been constructed, since mName
	 * and mContext are null before that.
	 */
	public static int setCount() {
		int id=mName.length;
		PreferenceUtils.setPrefInt(mContext, "setting_item", id);
		return id;
	}

}
