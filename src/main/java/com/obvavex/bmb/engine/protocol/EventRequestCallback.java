/*
 * Receives the server's reply to the events upload posted by uploadEvents. The three success
 * overloads only pass the reply to the base handler. Each of the three failure overloads first
 * calls the base handler, then reports a status text through onTemplateParsed and calls
 * requestEvents.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response handler for the events upload, reloads the events on failure
 */
class EventRequestCallback extends JsonHttpResponseHandler {

    /**
     * Processor that issued the upload; the failure overloads call back into it.
     */
    final BigMasterProcessor processor;

    EventRequestCallback( BigMasterProcessor processor )
    {
        this.processor = processor;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        super.onSuccess(statusCode, headers, jsonObject);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
        super.onFailure(statusCode, headers, s, throwable);
        // The report reads "<status> - <throwable message>. Reload events", for example "500 -
        // Timeout. Reload events". requestEvents is a GET handled by ConfigResponseHandler, so the
        // retry does not come back through this handler, and it is skipped in simulate mode.
        processor.onTemplateParsed(statusCode + " - " + throwable.getMessage() + ". Reload events");
        processor.requestEvents();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        super.onSuccess(statusCode, headers, jsonArray);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String s) {
        super.onSuccess(statusCode, headers, s);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        processor.onTemplateParsed(statusCode + " - " + throwable.getMessage() + ". Reload events");
        processor.requestEvents();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        processor.onTemplateParsed(statusCode + " - " + throwable.getMessage() + ". Reload events");
        processor.requestEvents();
    }
}
