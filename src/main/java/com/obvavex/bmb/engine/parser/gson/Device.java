/*
 * Field holder for a device: catalog, zone, node and protocol ids, translated texts, components
 * and global capabilities.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Device {	
	public String id;
	public String catalog_id;
	public Translate label;
	public Translate description;
	public String zone_id;
	public String node_id;
	public String proto_id;
	public Component[] components;
	public GlobalCapability global_capabilities;
}
