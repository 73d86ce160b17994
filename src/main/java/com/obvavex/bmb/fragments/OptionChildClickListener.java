/*
 * Looks up the clicked item in ConfigurationFragment's adapter and hands it to that fragment's
 * onOptionClick. Returning false reports the click as not handled by this listener.
 */
package com.obvavex.bmb.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.obvavex.bmb.models.OptionItem;

class OptionChildClickListener implements ExpandableListView.OnChildClickListener {
    final ConfigurationFragment fragment;
    OptionChildClickListener(ConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandablelistview, View view, int group, int child, long l) {
        OptionItem option = fragment.adapter.getChild(group, child);
        fragment.onOptionClick(option);
        return false;
    }
}
