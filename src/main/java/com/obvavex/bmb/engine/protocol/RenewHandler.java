/*
 * Handles the token renew reply: each outcome first resets the processor's renewing flag. Success
 * replaces only the token, while the object and text failure callbacks log the error and fall back
 * to a full login.
 */
package com.obvavex.bmb.engine.protocol;

import app.util.JsonUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.util.EngineLog;

import org.json.JSONObject;

class RenewHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;
	
	RenewHandler(BigMasterProcessor client) {
		this.client = client;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		client.renewing = false;
		// The renew id from login is kept; a null parse result leaves the old token in place.
		BigMasterAuth auth = JsonUtils.fromJson(response.toString(), BigMasterAuth.class);
		if (auth != null) {
			client.authToken = auth.token;
			EngineLog.debug("renew successfull");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response){
		client.renewing = false;
		EngineLog.error("renew error: " + response);
		client.login();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		client.renewing = false;
		// Needs a non-null throwable for its message.
		EngineLog.error("renew error: " + throwable.getMessage());
		client.login();
	}
}
