/*
 * Plain field holder for one attribute's value type, updatability and limits.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Attribute {
	public String id;
	public String value_type;
	public Updatable updatable;
	public Limit limits;
}
