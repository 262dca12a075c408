package com.ibm.ventura.internal.config.exception;

/**
 * Thrown when the service configuration (LotusConnections-config.xml) cannot be found, read
 * or answered from.
 */
public class VenturaConfigException extends Exception
{
	private static final long serialVersionUID = 1L;

	public VenturaConfigException(String msg)
	{
		super(msg);
	}

	public VenturaConfigException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
