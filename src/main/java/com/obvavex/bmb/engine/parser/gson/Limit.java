/*
 * Field holder for attribute limits: numeric range, step and allowed values.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Limit {
	public int max_value;
	public int min_value;
	public String[] values;
	public int step;
}
