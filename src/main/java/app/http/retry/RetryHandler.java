/*
 * A volatile flag records the first retry(false); after that retry returns false and changes
 * nothing, while retry(true) beforehand returns true and leaves the flag clear.
 */
package app.http.retry;

/**
 * The work behind a {@link RetryHandle}: retry(false) stops it for good.
 */
public class RetryHandler {

	private volatile boolean retryDisabled;

	public boolean retry(boolean retry) {
		if (retryDisabled)
			return false;
		retryDisabled = !retry;
		return true;
	}

	public boolean isHandlerGone() {
		return false;
	}

	public boolean isRetryDisabled() {
		return retryDisabled;
	}
}
