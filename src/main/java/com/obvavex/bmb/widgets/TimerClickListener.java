/*
 * Advances a Timer's index by one per click, wrapping over (max - min) / step + 1 positions, then
 * redraws it.
 */
package com.obvavex.bmb.widgets;

import android.view.View;

class TimerClickListener implements View.OnClickListener {
    final Timer timer;

    TimerClickListener(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View v) {
        // With integer division, 0 to 60 in steps of 15 gives 5 positions, so 4 wraps to 0; a step
        // of 0 throws ArithmeticException.
        timer.index = (timer.index + 1) % (((timer.maxValue - timer.minValue) / timer.stepSize) + 1);
        timer.updateImage();
    }
}
