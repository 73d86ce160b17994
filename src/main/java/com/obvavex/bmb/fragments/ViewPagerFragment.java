/*
 * Hosts a ViewPager of category pages, created by the pager adapter through the child fragment
 * manager. The starting page index is kept by the DeviceScreen singleton. The index is saved in
 * the instance state and, on recreation, copied back into DeviceScreen before the pager is set up.
 * Page selections reach setPage through ViewPagerPageChangeListener.
 */
package com.obvavex.bmb.fragments;

import android.support.v4.view.ViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.adapters.CategoryPagerAdapter2;
import app.util.DeviceScreen;
import it.thinksimple.vitrumcloud.R;

public class ViewPagerFragment extends BaseFragment {

    private ViewPager mViewPager;
    private CategoryPagerAdapter2 mPagerAdapter;

    public static ViewPagerFragment newInstance() {
        return new ViewPagerFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Depends on onCreateView having run, because mViewPager is assigned there.
        outState.putInt("VIEWPAGER_INDEX", mViewPager.getCurrentItem());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int index;
        View mainView = inflater.inflate(R.layout.viewpager, null);

        // A restored index replaces the shared DeviceScreen offset; a fresh start takes its index
        // from that offset.
        if(savedInstanceState != null)
        {
            index = savedInstanceState.getInt("VIEWPAGER_INDEX");
            DeviceScreen.getInstance().setOffset(index);
        }
        else
        {
            index = DeviceScreen.getInstance().getOffset();
        }

        // hack: disable pager header thingy
        LinearLayout actionbar = (LinearLayout)mainView.findViewById(R.id.actionbar);
        actionbar.setVisibility(View.GONE);
        mainView.findViewById(R.id.shadow).setVisibility(View.GONE);

        mViewPager = (ViewPager)mainView.findViewById(R.id.viewpager);

        // The child fragment manager makes the pages nested fragments of this one.
        mPagerAdapter = new CategoryPagerAdapter2(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        // Set before the listener is attached, so the first page reaches setPage through the
        // explicit call below rather than through onPageSelected.
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(new ViewPagerPageChangeListener(this));

        setPage(index);

        return mainView;
    }

    // Called for every newly selected page; nothing is done here.
    void setPage(int index)
    {
    }
}
