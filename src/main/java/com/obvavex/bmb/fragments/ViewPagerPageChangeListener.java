/*
 * Passes only page selections, with the new position, to ViewPagerFragment.setPage; scroll
 * progress and scroll state changes are ignored.
 */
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        fragment.setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
