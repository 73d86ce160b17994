/*
 * Sends any click on the attached view to EditSceneActivity.confirmEdit and keeps no state of its
 * own.
 */
package com.obvavex.bmb.activities;

import android.view.View;

class EditSceneConfirmClickListener implements View.OnClickListener {
	final EditSceneActivity activity;
	
	EditSceneConfirmClickListener(EditSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmEdit();
	}
}
