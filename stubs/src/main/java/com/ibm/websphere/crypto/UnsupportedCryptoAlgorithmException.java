// Stand-in for the application server's exception for a password encoded with an unknown algorithm.
package com.ibm.websphere.crypto;

public class UnsupportedCryptoAlgorithmException extends Exception {

	private static final long serialVersionUID = 1L;
}
