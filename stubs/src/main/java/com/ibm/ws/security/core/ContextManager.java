/*
 * Stand-in for the application server's security context manager: runAsSystem runs the action
 * (there is no other identity to switch to here).
 */
package com.ibm.ws.security.core;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public interface ContextManager {
	Object runAsSystem(PrivilegedExceptionAction<?> action) throws PrivilegedActionException;
}
