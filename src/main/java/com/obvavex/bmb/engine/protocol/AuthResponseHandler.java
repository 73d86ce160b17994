/*
 * Handles the login reply for BigMasterProcessor: success stores the token and renew id in the
 * processor, reports the result to the MQTT connection and shows a dialog, then always asks the
 * processor to validate the token. Each failure callback funnels into processError, which reports
 * a failed auth and shows an error dialog.
 */
package com.obvavex.bmb.engine.protocol;

import app.util.JsonUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.util.EngineLog;

import org.json.JSONArray;
import org.json.JSONObject;

class AuthResponseHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;
	
	AuthResponseHandler(BigMasterProcessor client) {
		this.client = client;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// A null result is treated as a parse error in the else branch.
		BigMasterAuth auth = JsonUtils.fromJson(response.toString(), BigMasterAuth.class);
		EngineLog.debug("onSuccess");
		if (auth != null) {
			client.authToken = auth.token;
			client.renewId = auth.renew_id;
			
			if (client.authToken != null) {
				EngineLog.debug("BIGmaster, AUTH OK");
			}
			// The result and dialog go out only when an MQTT connection exists; the token is
			// stored either way.
			if (client.mqttConnection != null) {
				client.mqttConnection.onAuthResult(true, client.authToken);
				client.showLoginDialog("Login success", "Close", true, false);
			}
		} else {
			EngineLog.error("onSuccess, error parsing json");
		}

		// Runs even when parsing failed, so every successful HTTP reply is followed by token
		// validation.
		client.validateToken();
		
		
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		String response = errorResponse != null ? errorResponse.toString() : null;
		processError(throwable, response);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		// The raw response text is replaced here by a fixed "Unknown error" string.
		processError(throwable, "Unknown error");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		String response = errorResponse != null ? errorResponse.toString() : null;
		processError(throwable, response);
	}
	
	/**
	 * Builds the dialog text from the throwable's toString (empty when null) plus the body after a
	 * blank line; without an MQTT connection nothing is reported or shown.
	 */
	private void processError(Throwable throwable, String errorResponse){					
		if (client.mqttConnection != null) {
			client.mqttConnection.onAuthResult(false, null);
			String errorMessage = throwable != null ? throwable.toString() : "";
			
			if (errorResponse != null) {
				EngineLog.debug("BigMasterProcessor, AUTH FAILED: " + errorResponse);
				errorMessage += "\n\n" + errorResponse;
			}
			client.showLoginDialog("Login error. " + errorMessage, "Close", false, true);
		}
	}
}
