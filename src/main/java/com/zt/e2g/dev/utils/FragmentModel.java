/*
 * Pairs a fragment with its display title and an integer tag, all set once by the constructor.
 */
package com.zt.e2g.dev.utils;

import android.support.v4.app.Fragment;

public class FragmentModel
{
    public Fragment mFragment;
    public String mTitle = "";
    public int mTag;

    public FragmentModel(String title, Fragment fg,int mTag)
    {
        mTitle = title;
        mFragment = fg;
        this.mTag = mTag;
    }
}
