package com.obvavex.bmb.engine.parser.gson;

/**
 * Request and response both carry this "class" object. The field names must match its JSON keys
 * exactly.
 */
public class ClassTarget {
	/*	
	  andata:
	 
	 	"class": {
        "group": "Zone Z1",
        "name": "Lights ON",
        "capability_id": "switch"
      },
      
      
      ritorno:
      
      
      "scene_id": "scene-001",
			"class": {
				"group": "Reading",
				"name": "Lights off",
				"capability_id": "switch"
			}
         
      */
	public String group;
	public String name;
	public String capability_id;
	public String component;
}
