/*
 * Reports a checkbox click on an option row to the adapter's OptionsListener, passing the whole
 * option bound to that row; without a listener nothing happens.
 */
package app.ui.adapters;

import android.view.View;

import com.obvavex.bmb.models.OptionItem;

class OptionClickListener implements View.OnClickListener {
	final OptionItem option;
	final OptionsExpandableAdapter holder;
	
	OptionClickListener(OptionsExpandableAdapter holder, OptionItem option) {
		this.holder = holder;
		this.option = option;
	}

	@Override
	public void onClick(View view) {
		if (holder.listener != null) {
			holder.listener.onOptionClick(option);
		}
	}
}
