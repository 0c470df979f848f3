/*
 * Pages a caller-supplied list of fragments in a ViewPager and lets the whole set be swapped out
 * for a new one.
 */
package com.zt.e2g.dev.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TitlePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> pagerItemList = null;
	private FragmentManager fragmentManager;
	
	public TitlePagerAdapter(FragmentManager fm ,ArrayList<Fragment>  pageritemlist) {
		super(fm);
		this.pagerItemList = pageritemlist ;
		this.fragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position) {
		return pagerItemList.get(position);
	}
	
	/**
	 * Removes every old fragment from the manager and runs the transaction at once before swapping
	 * lists, so on reload the pager creates pages from the new list instead of reattaching old
	 * fragments it finds in the manager.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (pagerItemList != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f:pagerItemList) {
				ft.remove(f);
			}
			ft.commit();
			fragmentManager.executePendingTransactions();
		}
		pagerItemList = fragments;
		notifyDataSetChanged();
	}
	
	/** POSITION_NONE makes the pager reload every page from the list on notifyDataSetChanged. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pagerItemList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container,int position) {
		return super.instantiateItem(container, position);
	}
	
}
