/*
 * Swaps a row button between its pressed and released images as touch events arrive.
 */
package app.ui.adapters;

import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
	final AccountListAdapter adapter;
	final AccountListAdapter.AccountViewHolder holder;
	final int pressedResId;
	final int releasedResId;
	
	ImageTouchListener(AccountListAdapter adapter, AccountListAdapter.AccountViewHolder holder, int pressedResId, int releasedResId) {
		this.adapter = adapter;
		this.holder = holder;
		this.pressedResId = pressedResId;
		this.releasedResId = releasedResId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			holder.button.setImageResource(pressedResId);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			holder.button.setImageResource(releasedResId);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			holder.button.setImageResource(releasedResId);
			return true;
		}
		// Down and up return false so the button still gets its normal click handling; only a
		// cancel is reported as consumed. Other actions, such as moves, leave the image unchanged.
		return false;
	}
}
