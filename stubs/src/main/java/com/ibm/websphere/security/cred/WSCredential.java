// Stand-in for the application server's credential of a signed-in user.
package com.ibm.websphere.security.cred;

import javax.security.auth.login.CredentialExpiredException;

import com.ibm.websphere.security.WSSecurityException;

public interface WSCredential {

	byte[] getCredentialToken() throws CredentialExpiredException, WSSecurityException;
}
