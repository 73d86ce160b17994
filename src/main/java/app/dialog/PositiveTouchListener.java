/*
 * Gives the positive button press feedback: selected color on touch down, normal color again when
 * the finger lifts.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

class PositiveTouchListener implements View.OnTouchListener {
    final BmbDialogFragment dialog;

    PositiveTouchListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialog.positiveButton.setTextColor(dialog.selectedColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.positiveButton.setTextColor(dialog.normalColor);
        }
        // The event is not consumed here, so PositiveClickListener still receives the click
        // afterwards.
        return false;
    }
}
