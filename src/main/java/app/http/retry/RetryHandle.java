package app.http.retry;

import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a {@link RetryHandler}.
 */
public class RetryHandle {

	/**
	 * Held weakly so a pending retry does not keep the handler alive. Every read may return null.
	 */
	private final WeakReference<RetryHandler> handlerRef;

	public RetryHandle(RetryHandler handler) {
		handlerRef = new WeakReference<RetryHandler>(handler);
	}

	/**
	 * Passes the flag on to the handler. When called from the main thread the
	 * handler runs on a new background thread and true is returned at once;
	 * from any other thread the handler is called directly.
	 * 
	 * @param retry flag passed to the handler
	 * @return false if the handler has been collected, otherwise the handler's
	 *         result (true when started from the main thread).
	 */
	public boolean retry(boolean retry) {
		// Read once into a local so the handler cannot be collected between the null check and the
		// call.
		RetryHandler handler = handlerRef.get();
		if (handler != null) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				// The new thread holds a strong reference to the handler until it finishes.
				new Thread(new RetryRunnable(this, handler, retry)).start();
				return true;
			} else {
				return handler.retry(retry);
			}
		}
		return false;
	}

	/**
	 * @return true if the handler has been collected or reports itself gone,
	 *         false otherwise.
	 */
	public boolean isHandlerGone() {
		RetryHandler handler = handlerRef.get();
		return handler == null || handler.isHandlerGone();
	}

	/**
	 * Clears the reference once retries are disabled or the handler is gone.
	 * 
	 * @return true if the reference was cleared, false otherwise.
	 */
	public boolean cancelIfDone() {
		boolean done = isRetryDisabled() || isHandlerGone();
		// After clearing, every method here reports the handler as gone or disabled.
		if (done) handlerRef.clear();
		return done;
	}

	/**
	 * @return true if the handler has been collected or has retries disabled,
	 *         false otherwise.
	 */
	public boolean isRetryDisabled() {
		RetryHandler handler = handlerRef.get();
		return handler == null || handler.isRetryDisabled();
	}

}
