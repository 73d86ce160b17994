/*
 * Listener contract through which widgets report a toggled state with its command, a command to
 * send, or a chosen target.
 */
package com.obvavex.bmb.widgets;

import com.obvavex.bmb.engine.EngineCommand;
import com.obvavex.bmb.models.AppTarget;

public interface CommandCallback {
    void onStateChanged(boolean state, EngineCommand engineCommand);

    void onCommandSent(EngineCommand engineCommand);

    void onTargetSelected(AppTarget appTarget);
}
