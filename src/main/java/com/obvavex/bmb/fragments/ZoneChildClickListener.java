/*
 * Relays child clicks in a zone's expandable list to CommandListFragment.onChildClick, and returns
 * false to report the click as not handled.
 */
package com.obvavex.bmb.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class ZoneChildClickListener implements ExpandableListView.OnChildClickListener {
    final ZoneFragment fragment;

    ZoneChildClickListener(ZoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView exp, View v, int groupPosition, int childPosition, long id) {
        fragment.onChildClick(v, groupPosition, childPosition);
        return false;
    }
}
