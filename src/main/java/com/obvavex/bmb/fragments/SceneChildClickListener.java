/*
 * Relays child clicks in a scene's expandable list to the shared CommandListFragment.onChildClick
 * logic, and reports them as not handled by returning false.
 */
package com.obvavex.bmb.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class SceneChildClickListener implements ExpandableListView.OnChildClickListener {
    final SceneFragment fragment;

    SceneChildClickListener(SceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView exp, View v, int groupPosition, int childPosition, long id) {
        fragment.onChildClick(v, groupPosition, childPosition);
        return false;
    }
}
