/*
 * Timer callback that asks the processor to renew its token on each tick.
 */
package com.obvavex.bmb.engine.protocol;

import com.obvavex.bmb.engine.util.SafeTimer;

class RefreshCallback implements SafeTimer.Callback {
	final BigMasterProcessor client;
	
	RefreshCallback(BigMasterProcessor client) {
		this.client = client;
	}
	
	@Override
	public void tick() {
		client.renewToken();
	};
}
