/*
 * Field holder for a login reply: session token and renew id.
 */
package com.obvavex.bmb.engine.protocol;

public class BigMasterAuth {
	public String token;
	public String renew_id;
}
