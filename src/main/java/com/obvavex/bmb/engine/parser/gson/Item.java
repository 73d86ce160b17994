/*
 * Field holder for a scene item that points at a device component.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Item {
	public String type;
	public String device_id;
	public String component_id;
	public Capability capabilities;
	
}
