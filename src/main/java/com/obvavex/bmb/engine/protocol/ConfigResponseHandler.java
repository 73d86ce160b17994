/*
 * Passes a response body, whether a JSON object or an array, as text to ShabbatScheduleManager
 * together with the processor's context. Failures are only logged, with the status code and any
 * error body.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.engine.util.EngineLog;

import org.json.JSONArray;
import org.json.JSONObject;

class ConfigResponseHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;

	ConfigResponseHandler(BigMasterProcessor client) {
		this.client = client;
	}

	/**
	 * Object and array bodies are handled alike; the manager gets the raw JSON text.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		ShabbatScheduleManager.getInstance().loadEvents(client.context, response.toString());
	}

	@Override
	public void onSuccess(int statusCode, Header[] responseCode, JSONArray serverResponse) {
		ShabbatScheduleManager.getInstance().loadEvents(client.context, serverResponse.toString());
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		processError(throwable, statusCode, errorResponse);
	}

	/**
	 * Needs a non-null throwable; e.g. message "Not Found" with status 404 logs "Template error:
	 * Not Found (code:404)", followed by any error body after a blank line.
	 */
	private void processError(Throwable throwable, int statusCode, JSONObject errorResponse) {
		String errorMessage = throwable.getMessage();
		EngineLog.debug("onFailure");
		String msg = "Template error: " + errorMessage
				+ " (code:" + statusCode + ")";
		if (errorResponse != null) {
			msg += "\n\n" + errorResponse.toString();
		}
		EngineLog.error(msg);
	}

	/**
	 * The plain-text failure body is dropped; only the throwable's message and the status are
	 * logged.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
		processError(throwable, statusCode, null);
	}
}
