package com.ibm.connections.spi;

/**
 * A runtime exception class representing exceptions that can be thrown without clients having
 * to handle them.  Users of the SPI can directly use this class, or extend it if they desire.
 * 
 *
 */
public class ConnectionsRuntimeException extends RuntimeException
{
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3454513193505112918L;
	
	public ConnectionsRuntimeException()
	{
		super();
	}

	public ConnectionsRuntimeException(String msg)
	{
		super(msg);
	}

	public ConnectionsRuntimeException(Throwable t)
	{
		super(t);
	}

	public ConnectionsRuntimeException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
