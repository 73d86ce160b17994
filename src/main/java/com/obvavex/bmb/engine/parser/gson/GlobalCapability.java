/*
 * Groups a device's global alive state and firmware information.
 */
package com.obvavex.bmb.engine.parser.gson;

public class GlobalCapability {
	public Alive alive;
	public Firmware firmware;
}
