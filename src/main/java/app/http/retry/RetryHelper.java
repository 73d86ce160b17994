package app.http.retry;

/**
 * Holder for retries of a group of requests; it keeps no state yet.
 */
public class RetryHelper {
}
