/*
 * Field holder for a command: id, an untyped value and its attribute.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Command {
	public String id;
	public Object value;
	public String attribute;
}
