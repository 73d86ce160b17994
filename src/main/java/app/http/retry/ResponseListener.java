package app.http.retry;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.FileNotFoundException;
import java.net.URI;

/**
 * Request lifecycle callbacks. Raw responses and headers are passed through as received.
 */
public interface ResponseListener {

	void onStart();

	/**
	 * @param retryNo attempt number
	 */
	void onRetry(int retryNo);

	/**
	 * @param response raw response
	 * @throws FileNotFoundException if the response content cannot be stored
	 */
	void onPrepared(HttpResponse response) throws FileNotFoundException;

	/**
	 * @param listener the response listener to call the success method for.
	 * @param response raw response result
	 */
	void onSuccess(ResponseListener listener, HttpResponse response);

	void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

	/**
	 * @param listener the response listener to call the complete method for.
	 * @param response raw response result
	 */
	void onComplete(ResponseListener listener, HttpResponse response);

	void onFinish();

	void onCancel();

	boolean isCancelled();

	boolean isFinished();

    /**
     * Called when a redirect HTTP response is returned.
     *
     * @param url redirect target
     */
    public abstract void onRedirect(URI url);
    
    /**
     * Called with the HTTP response headers.
     *
     * @param headers HTTP headers
     */
    public abstract void onHeaders(Header[] headers);
}
