/*
 * Reports a negative action through submitEdit, then closes the dialog; sendResult keeps only the
 * parsed number for it, not the text.
 */
package app.dialog;

import app.dialog.DialogOptions.DialogAction;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final BmbDialogFragment dialog;

    NegativeClickListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitEdit(DialogAction.NEGATIVE);
        dialog.dismiss();
    }
}
