/*
 * Handles the answer to the delete-scene dialog. Only a positive answer clears the current scene,
 * sets the screen orientation to 0 and finishes the activity. Any other answer does nothing.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;
import app.util.DeviceScreen;

class EditSceneDeleteDialogListener implements DialogManager.ResultCallback {
	final EditSceneActivity activity;
	
	EditSceneDeleteDialogListener(EditSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(DialogOptions options) {
		if (options.getAction() == DialogOptions.DialogAction.POSITIVE) {
			activity.getSceneManager().clearCurrentScene();
			DeviceScreen.getInstance().setOrientation(0);
			activity.finishAfterDelete();
		}
	}
}
