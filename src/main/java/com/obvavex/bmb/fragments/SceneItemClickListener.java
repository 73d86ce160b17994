/*
 * Applies the tapped scene by name through the scene engine and confirms it with a long toast.
 */
package com.obvavex.bmb.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvavex.bmb.models.Scene;

class SceneItemClickListener implements AdapterView.OnItemClickListener {
    final SceneListFragment fragment;

    SceneItemClickListener(SceneListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row takes position 0, so subtracting one maps position 1 to the
        // adapter's first scene.
        Scene scene = fragment.mAdapter.getItem(position - 1); // -1 header
        // Rows without a scene do nothing.
        if(scene != null) {
            String scenename = scene.name;
            fragment.getSceneEngine().applyScene(scenename);
            Toast.makeText(fragment.getContext(), "Activated " + scenename, Toast.LENGTH_LONG).show();
        }
    }
}
