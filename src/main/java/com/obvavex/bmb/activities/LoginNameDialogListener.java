/*
 * Takes the password typed into the login dialog. A positive answer with non-empty text fills in
 * the selected account's password and connects it; null or empty text shows a missing-parameter
 * dialog instead.
 */
package com.obvavex.bmb.activities;

import app.dialog.BmbDialogs;
import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class LoginNameDialogListener implements DialogManager.ResultCallback {
    final LoginActivity activity;

    LoginNameDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogOptions a_oDialogResult) {
        // Any other action ends here with no connection attempt and no error; on POSITIVE the
        // activity's selectedAccount must already be set, because the password is written into it.
        if (a_oDialogResult.getAction() == DialogOptions.DialogAction.POSITIVE) {
            String strPassword = a_oDialogResult.getMessage();
            if (strPassword != null && !strPassword.isEmpty()) {
                // The password is stored before connecting, so connectSelectedAccount uses it.
                this.activity.selectedAccount.password = strPassword;
                this.activity.connectSelectedAccount();
            } else {
                BmbDialogs.showMissingParameterDialog(this.activity.getBaseContext(), null);
            }
        }
    }
}
