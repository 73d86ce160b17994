/*
 * Forwards a row button click to the adapter's listener as onValueChanged, using the row position
 * captured at bind time.
 */
package app.ui.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final AccountListAdapter owner;
	final int position;
	
	ItemClickListener(AccountListAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onValueChanged(position);
		}
	}
}
