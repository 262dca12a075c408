// Stand-in for the application server's exception for a password that cannot be decoded.
package com.ibm.websphere.crypto;

public class InvalidPasswordDecodingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidPasswordDecodingException(String message) {
		super(message);
	}
}
