/*
 * Declares a callback over the HttpClient request, response and context for each response: process
 * may return a follow-up request or throw ProtocolException, and shouldKeepAlive decides whether
 * the connection is reused.
 */
package net.lorrarix;

import cz.msebera.android.httpclient.ProtocolException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

public interface ConnectionHandler {

	HttpUriRequest process(
			HttpRequest httpRequest,
			HttpResponse httpResponse,
			HttpContext context) throws ProtocolException;


	boolean shouldKeepAlive(
			HttpRequest httpRequest,
			HttpResponse httpResponse,
			HttpContext context);


}
