/*
 * Wraps the flag telling whether an attribute can be updated.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Updatable {
	public boolean value;
}
