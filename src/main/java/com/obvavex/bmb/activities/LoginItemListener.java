/*
 * Reacts to the two actions of the account list adapter. Opening a row asks whether to delete that
 * account. Changing its value makes it the selected account and notifies the login activity.
 */
package com.obvavex.bmb.activities;

import app.ui.adapters.AccountListAdapter;
import app.dialog.BmbDialogs;

import com.obvavex.bmb.engine.util.EngineLog;

class LoginItemListener implements AccountListAdapter.AccountActionListener {
    final LoginActivity activity;

    LoginItemListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen(int position) {
        EngineLog.debug("posizione " + position + " / " + this.activity.accountAdapter.getItem(position).name);
        BmbDialogs.showDeleteUserDialog(this.activity.getBaseContext(), new LoginDeleteConfirmListener(this, position));
    }

    @Override
    public void onValueChanged(int position) {
        // The selection is stored on the activity before onAccountSelected runs, so it is already
        // set when that method is called.
        this.activity.selectedAccount = this.activity.accountAdapter.getItem(position);
        this.activity.onAccountSelected(position);
    }
}
