/*
 * Dialog callback that, on a positive answer only, stores the dialog's getTextSize value as the
 * candle-lighting offset and refreshes the owning configuration list.
 */
package com.obvavex.bmb.fragments;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;
import com.obvavex.bmb.engine.ShabbatScheduleManager;

class CandleLightsListener implements DialogManager.ResultCallback {
    final ConfigurationFragment owner;

    CandleLightsListener(ConfigurationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final DialogOptions options) {
        // Cancel or any other action leaves the offset untouched.
        if (options.getAction() == DialogOptions.DialogAction.POSITIVE) {
            ShabbatScheduleManager.getInstance().setCandleLightingOffset(options.getTextSize());
            owner.refresh();
        }
    }
}
