/*
 * Handles touches on the progress dialog's cancel button directly: the text colour switches on
 * press and back on release or cancel, and a release inside the button reports CANCEL and
 * dismisses the dialog.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Recolours the cancel button while it is pressed, and cancels the dialog when the finger lifts
 * on it.
 */
class ButtonTouchListener implements View.OnTouchListener {

    final ProgressDialogFragment dialog;

    ButtonTouchListener(ProgressDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A value of -1 means there is no colour to apply, so the button keeps its current
            // colour.
            if (dialog.pressedTextColor != -1)
                dialog.cancelButton.setTextColor(dialog.pressedTextColor);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dialog.normalTextColor != -1)
                dialog.cancelButton.setTextColor(dialog.normalTextColor);
            // Coordinates are relative to the view, so lifting the finger outside it only restores
            // the colour.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() < v.getWidth()
                    && event.getY() >= 0 && event.getY() < v.getHeight()) {
                dialog.submitEdit(DialogOptions.DialogAction.CANCEL);
                dialog.dismiss();
            }
        }
        // Returning true consumes every event, so the button's own click handling never runs.
        return true;
    }
}
