/*
 * Forwards a click on the save button to the activity's saveEvent, keeping that activity for its
 * lifetime.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class DetailsSchedulerSaveClickListener implements View.OnClickListener {
	final DetailsSchedulerActivity activity;

	DetailsSchedulerSaveClickListener(DetailsSchedulerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveEvent();
	}
}
