/*
 * Shows the SceneManager's current scene for editing, with one page per category and confirm and
 * cancel buttons. Confirm saves at once for an existing scene, while for a new one it first opens
 * a naming dialog whose listener takes over. Cancel and back both ask whether to close without
 * saving. finishAfterSave clears the manager's current scene before finishing, and
 * finishAfterDelete only finishes.
 */
package com.obvavex.bmb.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import app.dialog.BmbDialogs;
import app.ui.adapters.CategoryPagerAdapter;
import com.obvavex.bmb.widgets.MasterButton;

import it.thinksimple.vitrumcloud.R;

/**
 * Modifica di uno scenario: una pagina di comandi per categoria, nome, conferma e annulla.
 */
public class EditSceneActivity extends AbsActivity {

	TextView sceneNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_scene);
		getSupportActionBar().setTitle(R.string.actionbar_scene);

		sceneNameView = (TextView) findViewById(R.id.txt_name);
		// The name view is filled once, from the current scene; a long press on it goes to
		// SceneNameLongClickListener.
		sceneNameView.setText(getSceneName());
		sceneNameView.setOnLongClickListener(new SceneNameLongClickListener(this));

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), this));

		MasterButton confirmButton = (MasterButton) findViewById(R.id.btn_positive);
		confirmButton.setText(R.string.dialog_rename_scene_ok);
		confirmButton.setOnClickListener(new EditSceneConfirmClickListener(this));
		MasterButton cancelButton = (MasterButton) findViewById(R.id.btn_negative);
		cancelButton.setText(R.string.dialog_rename_scene_cancel);
		cancelButton.setOnClickListener(new EditSceneCancelClickListener(this));
	}

	String getSceneName() {
		return getSceneManager().getCurrentScene().name;
	}

	final void confirmEdit() {
		if (getSceneManager().isNewScene()) {
			// Nothing is saved here for a new scene; what follows the dialog is up to
			// EditSceneSaveDialogListener.
			BmbDialogs.showSaveSceneDialog(this, getSceneManager().getDefaultSceneName(), new EditSceneSaveDialogListener(this));
		} else {
			getSceneManager().saveScenes();
			finishAfterSave();
		}
	}

	final void cancelEdit() {
		BmbDialogs.showCloseWithoutSavingDialog(this, getSceneName(), new EditSceneDeleteDialogListener(this));
	}

	@Override
	public void onBackPressed() {
		cancelEdit();
	}

	final void finishAfterSave() {
		// The edit is over: a later save (a move in the grid) must not put this copy back.
		getSceneManager().clearCurrentScene();
		finish();
	}

	final void finishAfterDelete() {
		finish();
	}
}
