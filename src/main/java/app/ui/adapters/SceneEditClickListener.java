/*
 * Reads the Scene tagged on a clicked edit button and reports its name through the grid adapter
 * listener's onSelect, if one is set.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.models.Scene;

class SceneEditClickListener implements View.OnClickListener {
	final SceneGridAdapter owner;
	SceneEditClickListener(SceneGridAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.callback != null) {
			Scene scene = (Scene) v.getTag();
			owner.callback.onSelect(scene.name);
		}			
	}
}
