/*
 * Applies a scheduling mode when a row of the mode list is tapped, passing that option's code to
 * the activity.
 */
package com.obvavex.bmb.activities;

import android.view.View;
import android.widget.AdapterView;

import com.obvavex.bmb.models.ScheduleOption;

class ModeSchedulerItemClickListener implements AdapterView.OnItemClickListener {
    final ModeSchedulerActivity activity;

    ModeSchedulerItemClickListener(ModeSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> a_oAdapterView, View a_oView, int a_iPosition, long a_lID) {
        // The position indexes the activity's modes adapter, so it follows that adapter's order.
        ScheduleOption oOption = this.activity.modesAdapter.getItem(a_iPosition);
        this.activity.applyMode(oOption.mCode);
    }
}
