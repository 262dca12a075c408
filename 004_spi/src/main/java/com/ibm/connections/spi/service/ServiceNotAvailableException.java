package com.ibm.connections.spi.service;

import com.ibm.connections.spi.ConnectionsException;

/**
 * A checked exception class representing exceptions that could occur when no requested service
 * is not installed or not enabled, or that type of service is not available (e.g. an enabled
 * service is not correctly configured for the requested protocol or binding type).  Users
 * of the SPI who want to take advantage of checked exceptions and service availability should
 * use this exception class or subclass it. 
 * 
 *
 */
public class ServiceNotAvailableException extends ConnectionsException {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances of this exception
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5567440271546242351L;

	public ServiceNotAvailableException()
	{
		super();
	}

	/**
	 * Thrown by the service lookups with messages such as "Service is not installed: " followed by
	 * the service name.
	 */
	public ServiceNotAvailableException(String msg)
	{
		super(msg);
	}

	public ServiceNotAvailableException(Throwable t)
	{
		super(t);
	}

	public ServiceNotAvailableException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
