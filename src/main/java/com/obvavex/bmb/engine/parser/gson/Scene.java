/*
 * Field holder for a scene: type, translated texts, capabilities and items.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Scene {
	public String id;
	public String type;
	public Translate label;
	public Translate description;
	public Capability[] capabilities;
	public Item[] items;
}
