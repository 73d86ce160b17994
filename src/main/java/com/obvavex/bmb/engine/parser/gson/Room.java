/*
 * Field holder for a room with its zones, scenes and targets.
 */
package com.obvavex.bmb.engine.parser.gson;

public class Room {
	
	
	public String id;
	public String name;
	public String room_number;
	public String room_name;
	public Zone[] zones;
	public Scene[] scenes;
	public Target[] targets;
}
