/*
 * Pairs a current value string with an engine command.
 */
package com.obvavex.bmb.models;

import com.obvavex.bmb.engine.EngineCommand;

public class ValueMap {
    public String mCurrentValue;
    public EngineCommand mCommand;
}
