/*
 * Forwards a tap on a drawer row to NavigationDrawerFragment.selectItem with the unchanged
 * position. That method records the position, checks the row, closes the drawer and notifies the
 * host.
 */
package com.obvavex.bmb.fragments;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener  implements AdapterView.OnItemClickListener
{
    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
