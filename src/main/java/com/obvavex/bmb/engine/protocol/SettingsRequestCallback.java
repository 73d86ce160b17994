/*
 * Receives the server's reply to the settings upload posted by uploadSettings. Success replies go
 * to the base handler unchanged. Each failure calls the base handler, reports a status text and
 * calls requestSettings, which fetches the settings from the server rather than uploading them
 * again. The reply to that fetch goes to SettingsCallback, so a failed fetch is not retried from
 * here.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsRequestCallback extends JsonHttpResponseHandler {

    final BigMasterProcessor processor;

    SettingsRequestCallback(BigMasterProcessor processor)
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
        // This overload reports the response body s instead of the throwable message. Example:
        // status 400 with body "bad" gives "400 - bad. Reload settings".
        processor.onTemplateParsed(statusCode + " - " + s + ". Reload settings");
        processor.requestSettings();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        processor.onTemplateParsed(statusCode + " - " + throwable.getMessage() + ". Reload settings");
        processor.requestSettings();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        processor.onTemplateParsed(statusCode + " - " + throwable.getMessage() + ". Reload settings");
        processor.requestSettings();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        super.onSuccess(statusCode, headers, jsonArray);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String s) {
        super.onSuccess(statusCode, headers, s);

    }
}
