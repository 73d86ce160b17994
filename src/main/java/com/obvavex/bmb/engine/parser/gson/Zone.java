package com.obvavex.bmb.engine.parser.gson;

/**
 * Holds an id plus the English label and description, as in the sample below.
 */
public class Zone {
	public String id;
	public Translate label;
	public Translate description;
	/*"zones":[
	          {
			"id": "zone_dz1",
			"label": {
				"eng": "Development zone 1"
			},
			"description": {
				"eng": "Development zone1"
			}
		}
	]*/
}
