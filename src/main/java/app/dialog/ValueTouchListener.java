/*
 * Tints the negative button with the selected color during a press and puts back the normal color
 * on release.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

class ValueTouchListener implements View.OnTouchListener {
    final BmbDialogFragment dialog;

    ValueTouchListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dialog.negativeButton.setTextColor(dialog.selectedColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            dialog.negativeButton.setTextColor(dialog.normalColor);
        }
        // False lets the negative button's click listener still handle the touch as a click.
        return false;
    }
}
