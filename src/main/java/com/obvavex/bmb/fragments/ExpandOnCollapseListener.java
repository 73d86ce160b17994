/*
 * Undoes any group collapse by expanding every group of the owning configuration list again, so
 * the groups stay open.
 */
package com.obvavex.bmb.fragments;

import android.widget.ExpandableListView;

class ExpandOnCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final ConfigurationFragment owner;

    ExpandOnCollapseListener(ConfigurationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        owner.expandAllGroups();
    }
}
