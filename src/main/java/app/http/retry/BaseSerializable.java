/*
 * Serializable base type exposing a protected getBody accessor for subclasses.
 */
package app.http.retry;

import java.io.Serializable;

public class BaseSerializable implements Serializable {

	protected String getBody() {
		throw null;
	}
}
