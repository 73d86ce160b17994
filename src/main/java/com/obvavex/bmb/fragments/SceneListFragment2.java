/*
 * Shows the scene engine's scenes in a non-editable scroll grid, with an empty-state label when
 * there are none. Tapping a scene selects it in the engine and opens EditSceneActivity. Deleting
 * asks for confirmation through a dialog whose SceneRemoveListener removes the scene and refreshes
 * the grid and the label. setupViews, run from onCreateView, must come before onResume, which uses
 * sceneAdapter and emptyLabel.
 */
package com.obvavex.bmb.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapters.SceneGridAdapter;
import app.dialog.BmbDialogs;
import com.obvavex.bmb.activities.EditSceneActivity;
import com.obvavex.bmb.widgets.pageddragdropgrid.ScrollGrid;

import it.thinksimple.vitrumcloud.R;

public class SceneListFragment2 extends BaseFragment implements SceneGridAdapter.SceneActionListener {
    /**
     * Package-private, like emptyLabel, so that SceneRemoveListener can update both after a
     * delete.
     */
    SceneGridAdapter sceneAdapter;
    private ScrollGrid sceneGrid;
    TextView emptyLabel;

    private void setupViews(final View v) {
        sceneGrid = (ScrollGrid) v.findViewById(R.id.listview);
        sceneAdapter = new SceneGridAdapter(getActivity(), getSceneEngine().getScenes(), sceneGrid);
        sceneGrid.setAdapter(sceneAdapter);
        sceneGrid.initGrid();
        sceneGrid.setEditable(false);
        sceneGrid.updateGrid();
        sceneAdapter.setListener(this);
        emptyLabel = (TextView) v.findViewById(R.id.txt_no_scene);
        // The empty-state label is visible only when the engine has no scenes; it is set here,
        // on resume and after a delete.
        emptyLabel.setVisibility(getSceneEngine().getScenes().length > 0 ? View.GONE : View.VISIBLE);
    }

    public static SceneListFragment2 newInstance() {
        return new SceneListFragment2();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scenes saved in EditSceneActivity show when this page comes back.
        sceneAdapter.setScenes(getSceneEngine().getScenes());
        emptyLabel.setVisibility(getSceneEngine().getScenes().length > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setHasOptionsMenu(true) lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.activity_scene_list, null);
        setupViews(v);
        return v;
    }

    @Override
    public void onDelete(final String sceneName) {
        // The scene is deleted only when the dialog returns a positive answer; the listener
        // carries the scene name.
        BmbDialogs.showDeleteSceneDialog(getActivity(), new SceneRemoveListener(this, sceneName));
    }

    @Override
    public void onSelect(String sceneName) {
        // The Intent carries no extras, so the engine's selection is set before EditSceneActivity
        // starts.
        getSceneEngine().selectScene(sceneName);
        Intent i = new Intent(getActivity(), EditSceneActivity.class);
        startActivity(i);
    }

    @Override
    public void onItemMoved(int oldIndex, int newIndex) {

    }
}
