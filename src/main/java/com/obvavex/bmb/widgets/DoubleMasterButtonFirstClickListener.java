/*
 * Click handler for the first half of a double master button; it forwards the button's
 * firstCommand to its callback only when a callback is set.
 */
package com.obvavex.bmb.widgets;

import android.view.View;

class DoubleMasterButtonFirstClickListener implements View.OnClickListener {
    final DoubleMasterButton button;

    DoubleMasterButtonFirstClickListener(DoubleMasterButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button.callback != null) {
            button.callback.onCommandSent(button.firstCommand);
        }
    }
}
