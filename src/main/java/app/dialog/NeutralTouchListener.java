/*
 * Tints the neutral button with the selected color while a finger is down and restores the normal
 * color on release.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

class NeutralTouchListener implements View.OnTouchListener {
    final BmbDialogFragment dialog;

    NeutralTouchListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialog.neutralButton.setTextColor(dialog.selectedColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.neutralButton.setTextColor(dialog.normalColor);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling still
        // runs.
        return false;
    }
}
