/*
 * On a long press, opens the rename dialog filled with the current scene name. Returning false
 * leaves the event unconsumed, so a normal click may still follow.
 */
package com.obvavex.bmb.activities;

import android.view.View;

import app.dialog.BmbDialogs;

class SceneNameLongClickListener implements View.OnLongClickListener {
	final EditSceneActivity activity;
	
	SceneNameLongClickListener(EditSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		BmbDialogs.showRenameSceneDialog(activity.getBaseContext(), activity.getSceneName(), new SceneNameDialogListener(this));
		return false;
	}
}
