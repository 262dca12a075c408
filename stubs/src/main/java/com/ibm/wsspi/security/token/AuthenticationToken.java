// Stand-in for the application server's authentication token kept in a signed-in Subject.
package com.ibm.wsspi.security.token;

public interface AuthenticationToken {

	byte[] getBytes();
}
