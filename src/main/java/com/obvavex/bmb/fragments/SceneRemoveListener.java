/*
 * Confirmation callback for deleting one scene: on a positive answer it deletes the named scene
 * from the owner's engine, then reloads the grid's scenes and updates the empty-state label.
 */
package com.obvavex.bmb.fragments;

import android.view.View;

import app.dialog.DialogManager;
import app.dialog.DialogOptions;

class SceneRemoveListener implements DialogManager.ResultCallback {
    final SceneListFragment2 owner;
    final String sceneName;

    SceneRemoveListener(SceneListFragment2 owner, String sceneName) {
        this.owner = owner;
        this.sceneName = sceneName;
    }

    @Override
    public void onResult(final DialogOptions options) {
        if (options.getAction() == DialogOptions.DialogAction.POSITIVE) {
            // A negative answer leaves the scene in place.
            owner.getSceneEngine().deleteScene(sceneName);
            owner.sceneAdapter.setScenes(owner.getSceneEngine().getScenes());
            owner.emptyLabel.setVisibility(owner.getSceneEngine().getScenes().length > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
