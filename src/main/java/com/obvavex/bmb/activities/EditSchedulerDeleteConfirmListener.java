/*
 * Dialog callback that deletes a schedule event by its id once the user confirms; the long-click
 * listener creates it with the event pressed in the list.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.models.ScheduleEvent;

class EditSchedulerDeleteConfirmListener implements DialogManager.ResultCallback {
    final EditSchedulerItemLongClickListener parent;
    final ScheduleEvent event;

    EditSchedulerDeleteConfirmListener(EditSchedulerItemLongClickListener parent, ScheduleEvent event) {
        this.parent = parent;
        this.event = event;
    }

    @Override
    public void onResult(DialogOptions a_oDialogResponse) {
        // Any action other than POSITIVE, such as a cancel, leaves the schedule untouched.
        if (a_oDialogResponse.getAction() == DialogOptions.DialogAction.POSITIVE) {
            ShabbatScheduleManager.getInstance().deleteEvent(this.event.id);
        }
    }
}
