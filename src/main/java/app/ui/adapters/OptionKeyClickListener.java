/*
 * Reports an edit-button click on an option row to the adapter's OptionsListener, passing only
 * that option's key event code; without a listener nothing happens.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.models.OptionItem;

class OptionKeyClickListener implements View.OnClickListener {
	final OptionItem option;
	final OptionsExpandableAdapter holder;
	
	OptionKeyClickListener(OptionsExpandableAdapter holder, OptionItem option) {
		this.holder = holder;
		this.option = option;
	}

	@Override
	public void onClick(View v) {
		if (holder.listener != null) {
			holder.listener.onKeyEventClick(option.mKeyEvent);
		}
	}
}
