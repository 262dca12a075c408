package com.ibm.connections.spi.events;

/**
 * Exception during runtime handling or processing of a Connections event.
 * 
 */
public class EventHandlerException extends Exception 
{
	/**
	 * Fixed so that serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -7663602928404268345L;

	/**
	 * Create new event handler exception.
	 * 
	 * @param msg the detail message
	 */
	public EventHandlerException (String msg) 
	{
		super(msg);
	}

	/**
	 * Create new event handler exception.
	 * 
	 * @param cause the cause
	 */
	public EventHandlerException (Throwable cause) 
	{
		super(cause);
	}
	
	/**
	 * Create new event handler exception.
	 * 
	 * @param msg the detail message
	 * @param cause the cause
	 */
	public EventHandlerException (String msg, Throwable cause) 
	{
		// Keeps both the message and the cause, so the stack trace shows the underlying failure.
		super(msg, cause);
	}
}
