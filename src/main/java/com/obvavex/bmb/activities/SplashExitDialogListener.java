/*
 * Ends the whole process with exit status 0 whenever the splash screen's exit dialog returns,
 * whatever action was chosen.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class SplashExitDialogListener implements DialogManager.ResultCallback {
    final SplashscreenActivity activity;

    SplashExitDialogListener(SplashscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogOptions a_oDialogAction) {
        System.exit(0);
    }
}
