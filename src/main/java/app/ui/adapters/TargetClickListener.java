/*
 * Reports the target at the captured group and child positions to the adapter's listener through
 * onTargetSelected, looked up when the click happens rather than when the row was bound.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.models.AppTarget;

class TargetClickListener implements View.OnClickListener {
	final int groupPos;
	final int childPos;
	final CategoryListAdapter adapter;
	
	TargetClickListener(CategoryListAdapter adapter, int groupPos, int childPos) {
		this.adapter = adapter;
		this.groupPos = groupPos;
		this.childPos = childPos;
	}
	
	@Override
	public void onClick(View v) {
		AppTarget target = adapter.getChild(groupPos, childPos);
		adapter.listener.onTargetSelected(target);
	}
}
