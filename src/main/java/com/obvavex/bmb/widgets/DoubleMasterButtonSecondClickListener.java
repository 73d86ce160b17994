/*
 * Click handler for the second half of a double master button; it forwards the button's
 * lastCommand to its callback only when a callback is set.
 */
package com.obvavex.bmb.widgets;

import android.view.View;

class DoubleMasterButtonSecondClickListener implements View.OnClickListener {
    final DoubleMasterButton button;

    DoubleMasterButtonSecondClickListener(DoubleMasterButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button.callback != null) {
            button.callback.onCommandSent(button.lastCommand);
        }
    }
}
