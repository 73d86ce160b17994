/*
 * Forwards a row long click to the adapter's listener as onOpen; it returns false, so the event is
 * not reported as consumed.
 */
package app.ui.adapters;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final AccountListAdapter owner;
	final int position;
	
	ItemLongClickListener(AccountListAdapter adapter, int position) {
		owner = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		if (owner.listener != null) {
			owner.listener.onOpen(position);
		}
		return false;
	}

}
