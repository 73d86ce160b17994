/*
 * Receives the settings fetched by requestSettings and hands the body to
 * ShabbatScheduleManager.loadSettings as JSON text, whether the server sent an object or an array.
 * The object and string failure overloads only log an error and do not retry; a JSON-array failure
 * is left to the base handler.
 */
package com.obvavex.bmb.engine.protocol;

import com.loopj.android.http.JsonHttpResponseHandler;

import com.obvavex.bmb.engine.ShabbatScheduleManager;
import com.obvavex.bmb.engine.util.EngineLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

class SettingsCallback extends JsonHttpResponseHandler {

    final BigMasterProcessor processor;

    SettingsCallback(BigMasterProcessor processor )
    {
        this.processor = processor;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        // The parsed reply is turned back into text with toString before loading, together with
        // the processor's context.
        ShabbatScheduleManager.getInstance().loadSettings(processor.context, jsonObject.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
        ShabbatScheduleManager.getInstance().loadSettings(processor.context, jsonArray.toString());
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        showTemplateError(throwable, statusCode, errorResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        showTemplateError(throwable, statusCode, null);
    }

    /**
     * Builds "Template error: <message> (code:<status>)" and appends the error JSON after a blank
     * line when there is one. Example: a 404 with message "Not Found" logs "Template error: Not
     * Found (code:404)".
     */
    private void showTemplateError(Throwable throwable, int statusCode, JSONObject errorResponse) {
        String msg = throwable.getMessage();
        EngineLog.debug("onFailure");
        String message = "Template error: " + msg + " (code:" + statusCode + ")";
        if(errorResponse != null) {
            message +=  "\n\n" + errorResponse.toString();
        }
        EngineLog.error(message);
    }
}
