/*
 * Handles the reply to a command request sent by BigMasterProcessor. A success whose body has "ok"
 * true makes the processor refresh its target map and track the command that was sent; connected
 * records the last outcome. onFinish runs after success or failure, clears the processor's pending
 * URL and current command, notifies the MQTT connection and asks for the next queued command.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.obvavex.bmb.engine.util.EngineLog;

import org.json.JSONException;
import org.json.JSONObject;

class ProcessorResponseHandler extends AsyncHttpResponseHandler  {
	final BigMasterProcessor client;
	
	boolean connected = false;
	
	protected ProcessorResponseHandler(BigMasterProcessor client) {
		this.client = client;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		connected = true;
		// Stays false when the body is missing, unparsable or has no "ok", so no target update
		// follows.
		boolean ok = false;
		try {
			JSONObject jsonObj = new JSONObject(responseBody != null ? new String(responseBody) : "");
			ok = jsonObj.getBoolean("ok");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Carriage returns are removed from the logged body.
		String s = responseBody != null ? "BigMasterProcessor, onSuccess - " + new String(responseBody) : "BigMasterProcessor, onSuccess";
		s = s.replace("\r", "");
		EngineLog.debug(s);
		if (ok) {
			// The map is refreshed first, then the command and target just sent are tracked; this
			// must happen here, since onFinish clears currentCommand afterwards.
			client.updateTargetMap();
			client.trackTarget(client.currentCommand, client.currentTarget);
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		connected = false;
		String s = errorResponse != null ? "BigMasterProcessor, onFailure - " + new String(errorResponse) : "BigMasterProcessor, onFailure";
		s = s.replace("\r", "");
		EngineLog.error(s);
	}
	
	@Override
	public void onFinish() {
		// Cleanup happens only when an MQTT connection exists; otherwise the pending state stays
		// and nothing is dequeued.
		if (client.mqttConnection != null) {
			client.pendingUrl = null;			
			// The command is removed from the pending list before its field is nulled, because
			// remove reads that field.
			client.pendingCommands.remove(client.currentCommand);
			client.currentCommand = null;
			client.mqttConnection.onConnectionClosed();		
			client.dequeueCommand();
		}
	}
}
