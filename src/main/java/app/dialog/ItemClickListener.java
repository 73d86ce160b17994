/*
 * Turns a tap on an enabled list row into a positive text result carrying that row's string, then
 * closes the dialog.
 */
package app.dialog;

import app.dialog.DialogOptions.DialogAction;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BmbDialogFragment dialog;

    ItemClickListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only send events for enabled items
        if (dialog.optionsAdapter.isItemEnabled(position)) {
            String message = dialog.optionsAdapter.getItem(position);
            // sendText reports 0 as the number, so only the row text identifies the choice.
            dialog.sendText(message, DialogAction.POSITIVE);
            dialog.dismiss();
        }
    }
}
