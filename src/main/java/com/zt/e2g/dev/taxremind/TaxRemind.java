/*
 * Hosts five fragment pages in a ViewPager beneath a horizontally scrolling row of tab labels,
 * with an indicator image that slides under the labels. onCreate measures the screen so that each
 * tab cell is a third of its width, picks the label texts by the stored user type, then builds the
 * tab row and the pager. The falge intent extra picks the starting page. MyOnPageChangeListener
 * keeps the indicator and the tab row in step with pager swipes, and tapping a label selects its
 * page through onClick.
 */
package com.zt.e2g.dev.taxremind;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.sx.R;

import java.util.ArrayList;

public class TaxRemind extends FragmentActivity implements View.OnClickListener{
	private ViewPager pager;
	private Intent intent;
	private ArrayList<Fragment> fragments;
	private SharedPreferences sp;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ImageView mImageView;
	/**
	 * falge extra: 0001 opens page 1, 0002 opens page 2, and anything else opens page 0.
	 */
	private String bz;
	private int beginPosition; // 动画开始单元位置
	private int endPosition; // 动画结束单元位置
	private int currentFragmentIndex; // 当前页卡编号
	/**
	 * Width in pixels of one tab cell, which is also the distance the indicator moves per page.
	 */
	private int item_width;
	private int mScreenWidth;
	/**
	 * True from the moment the pager starts settling until the next drag; while true,
	 * onPageScrolled leaves the indicator alone.
	 */
	private boolean isEnd = false;
	private String[] strings ;
	private int flage;
	private ImageView back;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxremind);

		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		mScreenWidth = dm.widthPixels;  
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);  
		mImageView = (ImageView) findViewById(R.id.img1);  
		back= (ImageView) findViewById(R.id.taxremind_back);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);  
		// A third of the screen width, rounded; a 1080-pixel screen gives 360.5, which truncates
		// to 360.
		item_width = (int) (mScreenWidth / 3.0 + 0.5); 
		mImageView.getLayoutParams().width=item_width;
		pager=(ViewPager) findViewById(R.id.pager);
		String userType = PreferenceUtils.getPrefString(this, "userType", "");
		// userType must parse as an integer, since Integer.valueOf throws NumberFormatException
		// otherwise; only the value 1 selects the first label set, and the two sets differ only in
		// their last two labels.
		flage = Integer.valueOf(userType);
		if(flage==1){
			strings = new String[]{"      最新提醒", "      我的通知", "      公示公告", "      我的任务", "      我的风险"};
		}else{
			strings = new String[]{"      最新提醒", "      我的通知", "      公示公告", "      任务管理", "      风险管理"};
		}

		intent=getIntent();
		bz=intent.getStringExtra("falge");
		// The label row is built from strings, so it must come after the branch above.
		initNav();
		initViewPager();
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Page order must match the label order in strings, because onClick and onPageSelected treat
	 * tab index i and page i as the same number.
	 */
	private void initViewPager() {
		fragments=new ArrayList<Fragment>();
		NewRemind newRrmind=new NewRemind();
		fragments.add(newRrmind);
		MyNotice mynotice=new MyNotice();
		fragments.add(mynotice);
		Announcement announcement=new Announcement();
		fragments.add(announcement);
		MyTask mytask=new MyTask();
		fragments.add(mytask);
		MyRisk myrisk=new MyRisk();
		fragments.add(myrisk);
		MyFragmentPagerAdapter fragmentPagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		pager.setAdapter(fragmentPagerAdapter);
		fragmentPagerAdapter.setFragments(fragments);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		if("0001".equals(bz)){
			pager.setCurrentItem(1);
		}else if("0002".equals(bz)){
			pager.setCurrentItem(2);
		}else{
			pager.setCurrentItem(0);
		}
	}

	private void initNav(){
		for(int i = 0; i < strings.length; i++){
		    RelativeLayout relativeLayout = new RelativeLayout(this);
		    TextView item = new TextView(this);
			item.setText(strings[i].toString());
			item.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
			        RelativeLayout.LayoutParams.WRAP_CONTENT,  
			        RelativeLayout.LayoutParams.WRAP_CONTENT);  
			//设置参数,让文本居中  
			params.addRule(RelativeLayout.CENTER_IN_PARENT);  
			relativeLayout.addView(item, params);  
			// Each cell is a third of the screen wide, with integer division done first (1080
			// gives 360), and 50 pixels high, so three labels fit across and the rest scroll.
			mLinearLayout.addView(relativeLayout, (int) (mScreenWidth / 3  
			        + 0.5f), 50);  
			relativeLayout.setOnClickListener(this);  
			// The tag is the tab index that onClick turns into a page.
			relativeLayout.setTag(i);
		}
	}
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;
		public MyFragmentPagerAdapter(FragmentManager fm){
			super(fm);
			this.fm = fm;
		}
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int posistion) {
			return fragments.get(posistion);
		}
		

		/**
		 * Returning POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages
		 * rather than keep them.
		 */
		@Override
		public int getItemPosition(Object object) {
			
			return POSITION_NONE;
		}


		/**
		 * Removes any of the old fragments that are attached, in one transaction run at once, then
		 * swaps in the new list and notifies the pager. initViewPager hands it the same list the
		 * constructor stored, so the old and new fragments are the same objects.
		 */
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null){
				FragmentTransaction ft = fm.beginTransaction();
				for(Fragment f:this.fragments){
					if (f.isAdded())
						ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {



		/**
		 * While dragging, the indicator follows the swipe fraction. With item_width 360 and
		 * current page 1, arg0=1 and arg1=0.25 give 360+90=450; arg0=0 and arg1=0.75 give
		 * 360-90=270. A zero-length animation with fill-after moves it there, and the end becomes
		 * the next start.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (isEnd == true) {

			} else {
				if (currentFragmentIndex == arg0) {
					endPosition = item_width * currentFragmentIndex + (int) (item_width * arg1);
				}
				if (currentFragmentIndex == arg0 + 1) {
					endPosition = item_width * currentFragmentIndex -(int) (item_width * (1 - arg1) );
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();			
				beginPosition = endPosition;// 把结束位置作为下一个动画的初始位置
			}
		}

		/**
		 * Dragging turns tracking back on. Settling turns it off, and when the pager settles back
		 * on the same page, it snaps the indicator to that page's cell and makes that the new
		 * start position.
		 */
		public void onPageScrollStateChanged(int arg0) {
			if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();						
					endPosition = currentFragmentIndex * item_width;
				}
			} 

		}

		/**
		 * Moves the indicator straight to the selected cell and scrolls the tab row so that cell
		 * sits in the middle third. Index 3 with width 360 scrolls to 720, while index 0 asks for
		 * -360, which the scroll view clamps to 0.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(endPosition,  
                    item_width * arg0, 0, 0);  
            beginPosition = item_width * arg0;  
            currentFragmentIndex = arg0;
            if (animation != null) {
            	animation.setFillAfter(true);// True:图片停在动画结束位置
                animation.setDuration(0);  
                mImageView.startAnimation(animation);  
                mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);  
            }
		}
	}

	@Override
	public void onClick(View v) {
		// initNav tags every label cell with an Integer, so this cast holds for each of them.
		pager.setCurrentItem((Integer)v.getTag());
	}
}
