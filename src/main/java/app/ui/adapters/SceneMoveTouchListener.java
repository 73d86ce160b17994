/*
 * On touch-down of a scene's move button, starts a grid drag for the tagged SceneItem and
 * highlights the button, storing it on the adapter so onItemDropped can clear the highlight.
 */
package app.ui.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.obvavex.bmb.widgets.MasterButton;

class SceneMoveTouchListener implements View.OnTouchListener {

	final SceneGridAdapter owner;
	final MasterButton button;;
	SceneMoveTouchListener(SceneGridAdapter owner, MasterButton button) {
		this.owner = owner;
		this.button = button;;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			SceneGridAdapter.SceneItem item = (SceneGridAdapter.SceneItem) v.getTag();
			owner.grid.startDrag(item.order, item.sceneIndex);
			owner.highlightedButton = button;
			owner.highlightedButton.setHighlight(true);
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
}
