/*
 * Opens the editor for a schedule event when a row of the activity's event list is tapped, passing
 * the activity and the event's id to the schedule manager.
 */
package com.obvavex.bmb.activities;

import android.view.View;
import android.widget.AdapterView;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.ScheduleEvent;

class EditSchedulerItemClickListener implements AdapterView.OnItemClickListener {
    final EditSchedulerActivity activity;

    EditSchedulerItemClickListener(EditSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> a_oAdapterView, View a_oView, int a_iPosition, long a_lID) {
        // The row position indexes the adapter directly, so it must match the adapter's order; the
        // long row id is not used.
        ScheduleEvent oEvent = this.activity.eventsAdapter.getItem(a_iPosition);
        ShabbatScheduleManager.getInstance().editEvent(this.activity, oEvent.id);
    }
}
