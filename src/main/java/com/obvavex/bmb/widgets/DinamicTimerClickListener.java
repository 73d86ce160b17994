/*
 * Cycles a DinamicTimer's value through its discrete steps on each click and redraws it.
 */
package com.obvavex.bmb.widgets;

import android.view.View;

class DinamicTimerClickListener implements View.OnClickListener {
    final DinamicTimer timer;

    DinamicTimerClickListener(DinamicTimer dinamicTimer) {
        timer = dinamicTimer;
    }

    @Override
    public void onClick(View v) {
        // Float modulo over (max - min) / step + 1 positions wraps to 0 after the last one; e.g.
        // min 0, max 60, step 15 gives 5 positions, so 4 becomes 0.
        timer.valueRatio = (timer.valueRatio + 1.0f) % ((timer.maxValue - timer.minValue) / timer.step + 1.0f);
        timer.invalidate();
    }
}
