/*
 * Registers itself with BmbDialogs in onResume and dismisses its own dialogs in onPause, before
 * the superclass call; getSceneManager gives subclasses the SceneManager obtained with this
 * activity as context.
 */
package com.obvavex.bmb.activities;

import android.support.v7.app.AppCompatActivity;

import app.dialog.BmbDialogs;
import com.obvavex.bmb.engine.SceneManager;

/**
 * Base delle schermate: i dialoghi seguono l'activity in primo piano.
 */
public class AbsActivity extends AppCompatActivity {

    public SceneManager getSceneManager() {
        return SceneManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BmbDialogs.setActivity(this);
    }

    @Override
    protected void onPause() {
        BmbDialogs.dismissDialogs(this);
        super.onPause();
    }
}
