package app.dialog;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BmbDialogFragment dialog;

    SeekBarListener(BmbDialogFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Label value is progress * seekBarStep + seekBarMin. With min 10, step 5 and progress 3, it
     * gives 25. A seekBarIntValue of -1 selects the float label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Convert the progress to a value in multiples of the step
        if (dialog.seekBarIntValue != -1)
            dialog.updateProgressLabels(progress * dialog.seekBarStep + dialog.seekBarMin);
        else
            dialog.updateProgressLabels((float) (progress * dialog.seekBarStep + dialog.seekBarMin));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
