// Stand-in for the application server's single-sign-on token kept in a signed-in Subject (expiration in ms since the epoch).
package com.ibm.wsspi.security.token;

public interface SingleSignonToken {

	byte[] getBytes();

	long getExpiration();
}
