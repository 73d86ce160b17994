/*
 * Field holder for one device component: endpoint, translated texts, catalog position and
 * capabilities.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Component {
	public String id;
	public String target_id;
	public String endpoint;
	public Translate label;
	public Translate description;
	public int catalog_index;
	public Capability[] capabilities;
}
