/*
 * Field holder for a target tied to a device component, zone or scene, with capabilities and a
 * read-only flag.
 */
package com.obvavex.bmb.engine.parser.gson;

import com.google.gson.annotations.SerializedName;

public class Target {
	public String id;
	public String type;
	public String device_id;
	public String component_id;
	public Translate label;
	public Translate description;
	public String zone_id;
	public Capability[] capabilities;
	public String scene_id;
	/**
	 * Maps the JSON key "class", which is a reserved word in Java.
	 */
	@SerializedName("class")
	public ClassTarget class_target;
	public boolean readonly;

}
