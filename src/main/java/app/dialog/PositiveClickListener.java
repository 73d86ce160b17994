package app.dialog;

import app.dialog.DialogOptions.DialogAction;
import android.view.View;

import app.util.JsonUtils;
import com.obvavex.bmb.engine.EngineCommand;

/**
 * The checks run in order: seek bar, then fans/HVAC, then timer, then edit text. Only the first
 * present mode is sent.
 */
class PositiveClickListener implements View.OnClickListener {
    final BmbDialogFragment dialog;

    PositiveClickListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Sends only a clone of the first command, so commands must hold at least one. Payload is
        // the value the label shows, progress * seekBarStep + seekBarMin, so progress 3, min 10
        // and step 5 give 25.
        if (dialog.seekBarPresent) {
            // Slider value is only sent on positive button press, only supports a single command
            EngineCommand cmd = dialog.commands[0].clone();

            // Integer seekbar values
            if (dialog.seekBarIntValue != -1)
                cmd.setPayload("" + (dialog.dimmerSeekBar.getProgress() * dialog.seekBarStep + dialog.seekBarMin));
            else // Set floating point values
                cmd.setPayload("" + (float) (dialog.dimmerSeekBar.getProgress() * dialog.seekBarStep + dialog.seekBarMin));

            String commandsJson = JsonUtils.toJson(cmd);
            // -1 because no list position applies.
            dialog.sendCommand(-1, commandsJson, DialogAction.POSITIVE);
        } else if (dialog.showFansHvac) {
            String commandsJson = JsonUtils.toJson(dialog.fansHvac.getCurrentCommand());
            dialog.sendCommand(-1, commandsJson, DialogAction.POSITIVE);
        } else if (dialog.showTimer) {
            // The timer value goes as message text with number 0.
            String message = "" + dialog.timer.getValue();
            dialog.sendResult(message, 0, null, DialogAction.POSITIVE);
        } else {
            dialog.submitEdit(DialogAction.POSITIVE);
        }
        // Closes the dialog after every branch.
        dialog.dismiss();
    }
}
