/*
 * Forwards any click on the view it is attached to into the info activity's button handler,
 * whichever view fired it.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class InfoActivityClickListener implements View.OnClickListener {
    final InfoActivity activity;

    InfoActivityClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.handleButtonClick();
    }
}
