/*
 * Handles the result of the login dialog. The account list is refreshed for any outcome. On
 * cancel, the account manager reconnects and the activity's dialog reference is set to null.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

import com.obvavex.bmb.engine.account.AccountManager;

class LoginCancelDialogListener implements DialogManager.ResultCallback {
    final LoginActivity activity;

    LoginCancelDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogOptions dialogOptions) {
        this.activity.refreshAccounts();
        if (dialogOptions.getAction() == DialogOptions.DialogAction.CANCEL) {
            AccountManager.getInstance().connect();
            this.activity.loginDialog = null;
        }
    }
}
