package com.obvavex.bmb.engine.protocol;

import app.http.retry.o;

import net.obnelia.e_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides that take a Throwable report "<status> - <message> during reloadConfig" to
 * onTemplateParsed. The rest only call the base class.
 */
class ReloadConfigHandler extends o {
	final BigMasterProcessor client;
	
	ReloadConfigHandler(BigMasterProcessor client) {
		this.client = client;
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, JSONArray response) {
		super.a(statusCode, headers, response);
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, Throwable throwable, JSONArray errorResponse) {
		super.a(statusCode, headers, throwable, errorResponse);
		// throwable must be non-null here, because its message is read.
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, String string, Throwable throwable) {
		super.a(statusCode, headers, string, throwable);
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, JSONObject errorResponse) {
		super.a(statusCode, headers, errorResponse);
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject errorResponse) {
		super.a(statusCode, headers, throwable, errorResponse);
		client.onTemplateParsed(statusCode + " - " + throwable.getMessage() + " during reloadConfig");
	}
	
	@Override
	public void a(int statusCode, e_2[] headers, String responseString) {
		super.a(statusCode, headers, responseString);
	}
}
