/*
 * Handles drags on the seek bar of one CategoryListAdapter child row. While the user drags, both
 * title labels are rebound. On release, the target's command gets the new value and is sent
 * through the adapter's engine.
 */
package app.ui.adapters;

import android.widget.SeekBar;

import app.util.WidgetTargets;

import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final int groupPos;
	final int childPos;
	final CategoryListAdapter.ChildHolder holder;
	final CategoryListAdapter adapter;

	SeekBarListener(CategoryListAdapter adapter, int groupPos, int childPos, CategoryListAdapter.ChildHolder holder) {
		this.adapter = adapter;
		this.groupPos = groupPos;
		this.childPos = childPos;
		this.holder = holder;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			AppTarget target = adapter.getChild(groupPos, childPos);
			adapter.bindLabel(target, holder.title);
			adapter.bindLabel(target, holder.dimmerTitle);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppTarget target = adapter.getChild(groupPos, childPos);
		// The seek bar starts at zero, so the limit's minimum is added back: min 10 with progress
		// 25 sends "35". Dimmers use their third command and other targets their first.
		EngineCommand command = WidgetTargets.isLightsDimmer(target) ? target.mCommands.get(2) : target.mCommands.get(0);
		String value = "" + (seekBar.getProgress() + target.mLimit.min_value);
		command.setPayload(value);
		adapter.getEngine().sendCommand(command);
	}

}
