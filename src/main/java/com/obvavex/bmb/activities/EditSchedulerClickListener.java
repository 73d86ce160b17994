/*
 * On any click, clears the settings held by the ShabbatScheduleManager singleton, the shared store
 * that ModeSchedulerActivity writes its chosen mode into.
 */
package com.obvavex.bmb.activities;

import android.view.View;

import com.obvavex.bmb.engine.ShabbatScheduleManager;

class EditSchedulerClickListener implements View.OnClickListener {
	final EditSchedulerActivity activity;
	
	EditSchedulerClickListener(EditSchedulerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ShabbatScheduleManager.getInstance().clearSettings();
	}
}
