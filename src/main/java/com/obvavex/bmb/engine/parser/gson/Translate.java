package com.obvavex.bmb.engine.parser.gson;

public class Translate {
	/**
	 * Only English text is read. Gson ignores other language keys.
	 */
	public String eng;
	
	/*
	"label":
	{
		"eng":"Mirrors DEV01" 
	},
	"description":
	{
		"eng":"Mirrors DEV01"
	},
	 */
}
