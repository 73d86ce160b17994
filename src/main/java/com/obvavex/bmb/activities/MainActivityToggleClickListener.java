/*
 * Toggles the main activity's navigation drawer from one button, closing it if it is open at click
 * time and opening it otherwise.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class MainActivityToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.navigationDrawer.isDrawerOpen()) {
            this.activity.navigationDrawer.closeDrawer();
        } else {
            this.activity.navigationDrawer.openDrawer();
        }
    }
}
