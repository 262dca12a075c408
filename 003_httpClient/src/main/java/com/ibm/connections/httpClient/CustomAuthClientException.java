/*
 * Checked exception for the authentication client; DefaultAuthenticator catches it when LTPA
 * cookie creation fails.
 */
package com.ibm.connections.httpClient;

public class CustomAuthClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public CustomAuthClientException() {
		super();
	}
	
	public CustomAuthClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomAuthClientException(String message) {
		super(message);
	}

	public CustomAuthClientException(Throwable cause) {
		super(cause);
	}
	
}
