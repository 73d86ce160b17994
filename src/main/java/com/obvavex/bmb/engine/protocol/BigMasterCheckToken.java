/*
 * Field holder for a token check reply; the expiry is in seconds.
 */
package com.obvavex.bmb.engine.protocol;

public class BigMasterCheckToken {
	public String username;
	public long expire_ts;
}
