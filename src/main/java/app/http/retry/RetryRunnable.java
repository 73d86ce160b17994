/*
 * Holds a handler and flag so RetryHandle can run the handler's retry call on a new background
 * thread.
 */
package app.http.retry;

class RetryRunnable implements Runnable {
	
	final RetryHandle handle;
	final RetryHandler handler;
	final boolean retry;
	
	RetryRunnable(RetryHandle handle, RetryHandler handler, boolean retry) {
		this.handle = handle;
		this.handler = handler;
		this.retry = retry;
	}

	@Override
	public void run() {
		handler.retry(retry);
	}

}
