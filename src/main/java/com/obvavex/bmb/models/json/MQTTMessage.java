/*
 * Plain data holder pairing a message value string with a numeric datetime.
 */
package com.obvavex.bmb.models.json;

public class MQTTMessage {

	public String value;
	public long datetime;

}
