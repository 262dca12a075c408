// Stand-in for the application server's subject access: the run-as subject is the JAAS Subject the current code runs as (Subject.doAs).
package com.ibm.websphere.security.auth;

import java.security.AccessController;

import javax.security.auth.Subject;

import com.ibm.websphere.security.WSSecurityException;

public class WSSubject {

	@SuppressWarnings("removal")
	public static Subject getRunAsSubject() throws WSSecurityException {
		try {
			return Subject.getSubject(AccessController.getContext());
		}
		catch (SecurityException e) {
			throw new WSSecurityException(e.toString());
		}
	}
}
