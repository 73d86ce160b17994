/*
 * Reads the token's expiry from a check-token reply and reschedules the processor's renew ahead of
 * it. Failures are only logged, and the renew timer is left as it was.
 */
package com.obvavex.bmb.engine.protocol;

import app.util.JsonUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.util.EngineLog;

import java.util.Date;

import org.json.JSONObject;

class TokenCheckHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;
	
	TokenCheckHandler(BigMasterProcessor client) {
		this.client = client;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		BigMasterCheckToken checkToken = JsonUtils.fromJson(response.toString(), BigMasterCheckToken.class);
		if (checkToken != null) {

			long diff = checkToken.expire_ts;
			// expire_ts is in seconds, so it is scaled to milliseconds before the current time is
			// subtracted.
			diff = diff * 1000 - new Date().getTime();

			EngineLog.debug("expire in " + diff + "sec");
			// The current renew timer is stopped before a new delay is set.
			client.stopRenewTimer();
			// E.g. 600000 ms left schedules 540000; 120000 left gives 90000; 40000 left gives
			// 10000, which is raised to the 30000 floor.
			if (diff > 3 * 60 * 1000) {
				diff = diff - 60 * 1000;
			} else {
				diff = diff - 30 * 1000;
				diff = Math.max(30 * 1000, diff);
			}
			client.scheduleRenew(diff);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response){
		EngineLog.error("check token error: "+throwable.getMessage() + " (" + statusCode + ")");
	}
}
