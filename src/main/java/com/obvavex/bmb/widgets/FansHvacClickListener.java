/*
 * Advances a FansHvac widget to its next command index on each click, wrapping to 0 after index
 * commandCount - 1, then refreshes its view.
 */
package com.obvavex.bmb.widgets;

import android.view.View;

class FansHvacClickListener implements View.OnClickListener {
    final FansHvac hvac;

    FansHvacClickListener(FansHvac hvac) {
        this.hvac = hvac;
    }

    @Override
    public void onClick(View v) {
        hvac.currentIndex = (hvac.currentIndex + 1) % hvac.commandCount;
        hvac.updateView();
    }
}
