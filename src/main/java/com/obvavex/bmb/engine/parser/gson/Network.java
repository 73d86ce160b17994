/*
 * Field holder for a network's id, protocol and network id.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Network {
	public String id;
	public String protocol;
	public String network_id;
	
}
