package com.obvavex.bmb.fragments;

import a.b.c.g.C;

class ViewPagerPageChangeListener  implements C.f
{
    final ViewPagerFragment fragment;

    ViewPagerPageChangeListener(ViewPagerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(int i, float v, int i1)
    {

    }

    @Override
    public void b(int i)
    {
        // Only this callback passes its index to the fragment; the other two do nothing.
        fragment.setPage(i);
    }

    @Override
    public void a(int i)
    {

    }
}
