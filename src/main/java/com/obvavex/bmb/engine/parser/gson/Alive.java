package com.obvavex.bmb.engine.parser.gson;

/**
 * Has no fields, so Gson fills nothing from the object shown below.
 */
public class Alive {
	/*
	 {
		    "attributes": {
		      "value": {
		        "value_type": "bool",
		        "updatable": true
		      }	    }
		 
		 
		  }
	 */
}
