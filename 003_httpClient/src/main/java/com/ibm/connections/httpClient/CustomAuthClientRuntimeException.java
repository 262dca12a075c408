/*
 * Unchecked counterpart of CustomAuthClientException; CustomAuthenticatorFactory wraps any failure
 * to load or instantiate the configured authenticator in it.
 */
package com.ibm.connections.httpClient;

public class CustomAuthClientRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CustomAuthClientRuntimeException() {
		super();
	}
	
	public CustomAuthClientRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public CustomAuthClientRuntimeException(String message) {
		super(message);
	}

	public CustomAuthClientRuntimeException(Throwable cause) {
		super(cause);
	}
	
}
