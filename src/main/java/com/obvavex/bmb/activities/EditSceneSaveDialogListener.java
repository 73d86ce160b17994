/*
 * Handles the answer to the save-scene dialog. On a positive answer it saves the current scene
 * under the entered text. It finishes the activity only when that save returns true.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class EditSceneSaveDialogListener implements DialogManager.ResultCallback {
	final EditSceneActivity activity;
	
	EditSceneSaveDialogListener(EditSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(DialogOptions options) {
		if (options.getAction() == DialogOptions.DialogAction.POSITIVE) {
			if (activity.getSceneManager().saveCurrentAs(options.getMessage())) {
				activity.finishAfterSave();
			}
		}
	}
}
