/*
 * Handles a click on a row's plain checkbox. It reads the new checked state and the engine's
 * current value for the row's target, passes the state and that value's command to the adapter's
 * listener, then refreshes the adapter so rows rebind. Without a listener or a stored value
 * nothing happens.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;
import com.obvavex.bmb.models.ValueMap;

class ToggleClickListener implements View.OnClickListener {
	final int groupPos;
	final int childPos;
	final CategoryListAdapter.ChildHolder holder;
	final CategoryListAdapter adapter;
	
	ToggleClickListener(CategoryListAdapter adapter, CategoryListAdapter.ChildHolder holder, int groupPos, int childPos) {
		this.adapter = adapter;
		this.holder = holder;
		this.groupPos = groupPos;
		this.childPos = childPos;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			boolean checked = holder.checkBox.isChecked();
			AppTarget target = adapter.getChild(groupPos, childPos);
			ValueMap value = adapter.getEngine().getValue(target.mTargetID);
			if (value != null) {
				EngineCommand command = value.mCommand;
				adapter.listener.onStateChanged(checked, command);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
