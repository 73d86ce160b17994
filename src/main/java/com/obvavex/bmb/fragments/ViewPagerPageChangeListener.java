package com.obvavex.bmb.fragments;

import android.support.v4.view.ViewPager;

class ViewPagerPageChangeListener  implements ViewPager.OnPageChangeListener
{
    final ViewPagerFragment fragment;

    ViewPagerPageChangeListener(ViewPagerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        // Only this callback passes its index to the fragment; the other two do nothing.
        fragment.setPage(i);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }
}
