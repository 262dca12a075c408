/*
 * Loads the authenticator class named by ConnectionsConfigHelper once, through the shared INSTANCE
 * built when this class initializes, and hands that object out through getAuthenticator.
 */
package com.ibm.connections.httpClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomAuthenticatorFactory {

	private IHttpAuthenticator _customAuthenticator;
	private static Log CALL_STACK = LogFactory.getLog(CustomAuthClientConstants.SONATA_CALL_STACK_TRACE);
	private static Log LOGGER = LogFactory.getLog(CustomAuthenticatorFactory.class);
	/**
	 * Built during class initialization, so a constructor failure surfaces as
	 * ExceptionInInitializerError at first use of the class.
	 */
	public static CustomAuthenticatorFactory INSTANCE = new CustomAuthenticatorFactory();
	
	public CustomAuthenticatorFactory(){
		try{
			Class<?> customAuthClientClass;
			
			// get the custom authenticator
			String authenticator = ConnectionsConfigHelper.get_classname();

			// A blank name logs the call stack and a fatal message but leaves the authenticator
			// null rather than throwing.
			if (authenticator == null || authenticator.trim().length() == 0) {
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
					CALL_STACK.warn("SONATA: CALL STACK - " + ste);
				}
				LOGGER.fatal("SONATA: authenticator class name is missing!");
			} else {
				// Uses this class's loader; the class needs an accessible no-argument constructor
				// and must implement IHttpAuthenticator, or newInstance or the cast fails and is
				// wrapped below.
				customAuthClientClass = Class.forName(ConnectionsConfigHelper.get_classname(), true, this.getClass().getClassLoader());			
				_customAuthenticator =  (IHttpAuthenticator) customAuthClientClass.newInstance();
			}			
		} catch(Exception e) {
			throw new CustomAuthClientRuntimeException(e);
		}			
	}
	
	public IHttpAuthenticator getAuthenticator(){
		return _customAuthenticator;
	}
}
