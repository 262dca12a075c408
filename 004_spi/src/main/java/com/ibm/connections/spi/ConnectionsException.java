package com.ibm.connections.spi;

/**
 * A checked exception class representing exceptions that may be propagated to client code.  Users of the
 * SPI who want to take advantage of checked exceptions should use exceptions based on or subclassed from
 * this class.
 * 
 *
 */
public class ConnectionsException extends Exception
{
	/**
	 * Fixed serialization id, so serialized instances stay compatible while the class shape is
	 * unchanged; altering it breaks deserialization of older streams.
	 */
	private static final long serialVersionUID = -8594254294307997674L;

	public ConnectionsException()
	{
		super();
	}

	public ConnectionsException(String msg)
	{
		super(msg);
	}

	public ConnectionsException(Throwable t)
	{
		super(t);
	}

	public ConnectionsException(String msg, Throwable t)
	{
		super(msg, t);
	}
}
