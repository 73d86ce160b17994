/*
 * Confirms removal of an account row; only a POSITIVE answer makes the login activity remove the
 * account at the stored position.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class LoginDeleteConfirmListener implements DialogManager.ResultCallback {
    final LoginItemListener parent;
    /**
     * List index captured when the dialog was opened and passed back unchanged to the activity.
     */
    final int position;

    LoginDeleteConfirmListener(LoginItemListener parent, int a_iPosition) {
        this.parent = parent;
        this.position = a_iPosition;
    }

    @Override
    public void onResult(DialogOptions dialogOptions) {
        if (dialogOptions.getAction() == DialogOptions.DialogAction.POSITIVE) {
            this.parent.activity.onAccountRemoved(this.position);
        }
    }
}
