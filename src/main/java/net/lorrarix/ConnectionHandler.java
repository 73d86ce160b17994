package net.lorrarix;

import net.obnelia.HttpProtocolException;
import net.obnelia.HttpRequest;
import net.obnelia.HttpResponse;
import net.obnelia.handler.methods.UriRequest;
import net.obnelia.protocol.HttpContext;

/**
 * Both methods receive the same request, response and context for one exchange.
 */
public interface ConnectionHandler {

	UriRequest process(
			HttpRequest httpRequest,
			HttpResponse httpResponse,
			HttpContext context) throws HttpProtocolException;


	boolean shouldKeepAlive(
			HttpRequest httpRequest,
			HttpResponse httpResponse,
			HttpContext context);


}
