/*
 * Handles the template request: a JSON object reply goes as text to the processor's parseResponse
 * with false as its second argument. Failures build a "Template error" message with the status and
 * any error body and show it in the login dialog.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.util.EngineLog;

import org.json.JSONObject;

class RequestTemplateHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;
	
	RequestTemplateHandler(BigMasterProcessor client) {
		this.client = client;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		EngineLog.debug("requestTemplate success");						
		client.parseResponse(response.toString(), false);			
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		processError(throwable, statusCode, errorResponse);
	}
	
	/**
	 * Needs a non-null throwable; e.g. "Unauthorized" with status 401 gives "Template error:
	 * Unauthorized (code:401)". Unlike the auth handler, the dialog is shown here with no MQTT
	 * connection check.
	 */
	private void processError(Throwable throwable, int statusCode, JSONObject errorResponse) {
		String errorMessage = throwable.getMessage();
		EngineLog.debug("requestTemplate failure");
		String msg = "Template error: " + errorMessage
				+ " (code:" + statusCode + ")"; 
			if (errorResponse != null) {
				msg += "\n\n" + errorResponse.toString();
			}
			client.showLoginDialog(msg, "Close", false, true);
	}
	
	/**
	 * The text failure body is dropped; only the message and status are shown.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
		processError(throwable, statusCode, null);
	}
}
