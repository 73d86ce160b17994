/*
 * Long-pressing a schedule row shows a delete dialog whose callback holds the pressed event, so
 * the event is deleted only after a positive answer.
 */
package com.obvavex.bmb.activities;

import android.view.View;
import android.widget.AdapterView;

import app.dialog.BmbDialogs;

import com.obvavex.bmb.models.ScheduleEvent;

class EditSchedulerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EditSchedulerActivity activity;

    EditSchedulerItemLongClickListener(EditSchedulerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> a_oAdapterView, View a_oView, int a_iPosition, long a_lID) {
        ScheduleEvent oEvent = this.activity.eventsAdapter.getItem(a_iPosition);
        BmbDialogs.showDeleteSceneDialog(this.activity.getBaseContext(), new EditSchedulerDeleteConfirmListener(this, oEvent));

        // Returning true marks the long press as consumed, so the list does not also deliver it as
        // an ordinary item click.
        return true;
    }
}
