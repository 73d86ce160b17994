/*
 * Sends a neutral action through submitEdit before dismissing; as with negative, only the parsed
 * number reaches the options, not the text.
 */
package app.dialog;

import app.dialog.DialogOptions.DialogAction;
import android.view.View;

class NeutralClickListener implements View.OnClickListener {
    final BmbDialogFragment dialog;

    NeutralClickListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.submitEdit(DialogAction.NEUTRAL);
        dialog.dismiss();
    }
}
