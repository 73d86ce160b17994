/*
 * Sends any click on the attached view to EditSceneActivity.cancelEdit and keeps no state of its
 * own.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class EditSceneCancelClickListener implements View.OnClickListener {
	final EditSceneActivity activity;
	
	EditSceneCancelClickListener(EditSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelEdit();
	}
}
