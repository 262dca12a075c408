/*
 * Stand-in for the application server's ContextManagerFactory: hands out a ContextManager whose
 * runAsSystem runs the action, wrapping its checked exceptions as the server does.
 */
package com.ibm.ws.security.core;

import java.security.PrivilegedActionException;

public class ContextManagerFactory {

	private static final ContextManager INSTANCE = action -> {
		try {
			return action.run();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new PrivilegedActionException(e);
		}
	};

	public static ContextManager getInstance() {
		return INSTANCE;
	}
}
