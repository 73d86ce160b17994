/*
 * Starts creating a scene: the scene manager is set to the "new" selection first, and only then
 * does the scene editor activity open.
 */
package com.obvavex.bmb.activities;

import android.content.Intent;
import android.view.View;

class MainNewSceneClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainNewSceneClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.getSceneManager().selectScene("new");
        Intent i = new Intent(this.activity, EditSceneActivity.class);
        this.activity.startActivity(i);
    }
}
