/*
 * Copies each label the fans/HVAC widget reports into the owning dialog's value text view.
 */
package app.dialog;

import com.obvavex.bmb.widgets.FansHvac;

class FansHvacListener implements FansHvac.LabelCallback {
    final BmbDialogFragment dialog;

    FansHvacListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLabelChanged(String label) {
        dialog.fansHvacValueView.setText(label);
    }
}
