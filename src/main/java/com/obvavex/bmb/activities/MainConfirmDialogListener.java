/*
 * After the user gives a positive answer to the main screen's confirmation dialog, the schedule
 * manager clears its settings; any other answer does nothing.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

import com.obvavex.bmb.engine.ShabbatScheduleManager;

class MainConfirmDialogListener implements DialogManager.ResultCallback {
    final MainActivity activity;

    MainConfirmDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogOptions a_oDialogResult) {
        if (a_oDialogResult.getAction() == DialogOptions.DialogAction.POSITIVE) {
            ShabbatScheduleManager.getInstance().clearSettings();
        }
    }
}
