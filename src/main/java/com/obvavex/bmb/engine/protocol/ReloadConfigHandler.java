/*
 * Response handler for a config reload: successes of any body shape just defer to the parent
 * handler. The three failure callbacks each pass "<status> - <message> during reloadConfig" to the
 * processor's onTemplateParsed.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class ReloadConfigHandler extends JsonHttpResponseHandler {
	final BigMasterProcessor client;
	
	ReloadConfigHandler(BigMasterProcessor client) {
		this.client = client;
	}
	
	/**
	 * Success bodies are not processed; these overrides only call the parent.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		// Needs a non-null throwable; e.g. status 404 with message "Not Found" passes "404 - Not
		// Found during reloadConfig".
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
		super.onFailure(statusCode, headers, string, throwable);
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject errorResponse) {
		super.onSuccess(statusCode, headers, errorResponse);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
	}
}
