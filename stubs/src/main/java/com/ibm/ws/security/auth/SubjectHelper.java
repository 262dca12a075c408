// Stand-in for the application server's subject helper: finds the first token or credential of a kind among a Subject's private, then public credentials.
package com.ibm.ws.security.auth;

import javax.security.auth.Subject;

import com.ibm.websphere.security.cred.WSCredential;
import com.ibm.wsspi.security.token.AuthenticationToken;
import com.ibm.wsspi.security.token.SingleSignonToken;

public class SubjectHelper {

	public static SingleSignonToken getDefaultSSOTokenFromSubject(Subject subject) {
		return find(subject, SingleSignonToken.class);
	}

	public static AuthenticationToken getDefaultAuthTokenFromSubject(Subject subject) {
		return find(subject, AuthenticationToken.class);
	}

	public static WSCredential getWSCredentialFromSubject(Subject subject) {
		return find(subject, WSCredential.class);
	}

	private static <T> T find(Subject subject, Class<T> type) {
		if (subject == null)
			return null;
		for (T found : subject.getPrivateCredentials(type))
			return found;
		for (T found : subject.getPublicCredentials(type))
			return found;
		return null;
	}
}
