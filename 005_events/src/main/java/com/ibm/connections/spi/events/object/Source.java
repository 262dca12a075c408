package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections instance that generated events.
 *
 */
public interface Source 
{
	/**
	 * Get the name of the server.
	 * 
	 * @return the server name.
	 */
	String getName();
	
	/**
	 * Get if the server supports HTTP.
	 * 
	 * @return if the server supports HTTP.
	 */
	boolean isHTTPEnabled();
	
	/**
	 * Get the unsecured Connections URL.
	 * <p>
	 * This will include the path associated with the application context root for the application,
	 * and not include a trailing "/"
	 * <p>
	 * This will return null if the server does not support unsecured (i.e. HTTP) connections.
	 * 
	 * @return HTTP Connections URL.
	 */
	String getSourceHTTPURL();
	
	/**
	 * Get if the server supports HTTPS.
	 * 
	 * @return if the server supports HTTPS.
	 */
	boolean isHTTPSEnabled();
	
	/**
	 * Get the secured Connections URL.
	 * <p>
	 * This will include the path associated with the application context root for the application,
	 * and not include a trailing "/"
	 * <p>
	 * This will return null if the server does not support secured (i.e. HTTPS) connections.
	 * 
	 * @return HTTPS Connections URL.
	 */
	String getSourceHTTPSURL();
}
