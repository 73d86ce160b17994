/*
 * Reads the Scene tagged on a clicked delete button and passes its name to the grid adapter's
 * onDelete listener, if one is set.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.models.Scene;

class SceneDeleteClickListener implements View.OnClickListener {
	final SceneGridAdapter owner;
	SceneDeleteClickListener(SceneGridAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.callback != null) {
			Scene scene = (Scene) v.getTag();
			owner.callback.onDelete(scene.name);
		}			
	}
}
