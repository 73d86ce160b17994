package com.obvavex.bmb.engine.parser.gson;

public class Firmware {
	/**
	 * Holds one Attribute, so Gson fills only keys matching Attribute's fields.
	 */
	public Attribute attributes;
	/*{
	      "id": "firmware",
	      "attributes": {
	        "progress": {
	          "value_type": "int"
	        },
	        "version": {
	          "value_type": "string"
	        },
	        "status": {
	          "value_type": "string"
	        },
	        "hw_version": {
	          "value_type": "string"
	        },
	        "manufacturer": {
	          "value_type": "string"
	        }
	      }

	}*/
}
