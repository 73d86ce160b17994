/*
 * Field holder for a capability's id, attribute definitions and commands.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Capability {
	public String id;
	public Attribute[] attributes;
	public Command[] commands; //scene e targets
}
