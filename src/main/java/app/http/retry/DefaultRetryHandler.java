/*
 * Decides, for the HTTP client, whether a request that failed with an I/O exception should run
 * again. retryRequest allows a retry while the execution count stays within maxRetries and the
 * exception is not only in the non-retriable set. It also requires the current request in the
 * context. When it retries, it blocks the calling thread for retryDelay milliseconds before
 * returning true.
 */
package app.http.retry;

import android.os.SystemClock;

import cz.msebera.android.httpclient.NoHttpResponseException;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

class DefaultRetryHandler implements HttpRequestRetryHandler {
    
    /**
     * Shared by all instances; an exception of one of these types, or a subclass, is retried even
     * when it also matches the non-retriable set.
     */
    private static final HashSet<Class<?>> retriableExceptions = new HashSet<Class<?>>();

    static {
    	// default exception types eligible for retries
    	retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);
    }

    private static final HashSet<Class<?>> nonRetriableExceptions = new HashSet<Class<?>>();

    static {
    	// default exception types not eligible for retries
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    private final int maxRetries;
    private final int retryDelay;

    public DefaultRetryHandler(int maxRetries, int retryDelay) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean sent = false;
        Object val = context.getAttribute("http.request_sent");
        if (val != null) sent = (Boolean) val;

        // executionCount counts attempts so far: with maxRetries 3, counts 1 to 3 allow a retry
        // and the fourth failure stops, giving four executions.
        boolean retry = (executionCount <= maxRetries);

        // Matching uses isInstance, so ConnectException counts as a SocketException and
        // SocketTimeoutException as an InterruptedIOException; an exception in neither set, such
        // as a plain IOException, is retried.
        if (!retry || (!matchesAny(retriableExceptions, exception) && matchesAny(nonRetriableExceptions, exception))) {
            retry = false;
        }
        // a retry is only possible while the current request is known
        if (retry) {
            HttpUriRequest current = (HttpUriRequest) context.getAttribute("http.request");
            if (current == null) {
                return false;
            }
        }
        
        if (retry) {
            SystemClock.sleep(retryDelay);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }

    protected boolean matchesAny(HashSet<Class<?>> set, Throwable wanted) {
        for(Class<?> c : set) {
            if(c.isInstance(wanted)) {
                return true;
            }
        }
        return false;
    }
}
