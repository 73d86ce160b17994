/*
 * Swaps the plus image between its pressed and released drawables as a touch goes down, goes up or
 * is cancelled. It sends lastCommand to the callback only on release.
 */
package com.obvavex.bmb.widgets;

import android.view.MotionEvent;
import android.view.View;

class DoubleMasterButtonSecondTouchListener implements View.OnTouchListener {
    final DoubleMasterButton button;

    DoubleMasterButtonSecondTouchListener(DoubleMasterButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action values 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL; a
        // cancel restores the image without sending anything.
        if (event.getAction() == 0) {
            button.plusImage.setImageResource(button.plusPressedRes);
        } else if (event.getAction() == 1) {
            button.plusImage.setImageResource(button.plusReleasedRes);
            if (button.callback != null) {
                button.callback.onCommandSent(button.lastCommand);
            }
        } else if (event.getAction() == 3) {
            button.plusImage.setImageResource(button.plusReleasedRes);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
