/*
 * Sends every click on its view to the login activity's account submission, without checking which
 * view fired.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class LoginActivityClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginActivityClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submitNewAccount();
    }
}
