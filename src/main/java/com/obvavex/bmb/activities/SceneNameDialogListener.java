/*
 * Applies the rename dialog's answer. On a positive answer it renames the current scene to the
 * entered text. It then rereads getSceneName into the header, so the view shows the stored name.
 */
package com.obvavex.bmb.activities;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class SceneNameDialogListener implements DialogManager.ResultCallback {
	final SceneNameLongClickListener listener;
	SceneNameDialogListener(SceneNameLongClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onResult(DialogOptions options) {
		if (options.getAction() == DialogOptions.DialogAction.POSITIVE) {
			listener.activity.getSceneManager().renameCurrentScene(options.getMessage());
			listener.activity.sceneNameView.setText(listener.activity.getSceneName());
		}
	}
}
