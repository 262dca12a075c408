package com.ibm.connections.spi.events;

/**
 * Exception during initialization of an {@link EventHandler} implementation.
 * 
 */
public class EventHandlerInitException extends Exception 
{
	/**
	 * Fixed so that serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1484725464387136286L;

	/**
	 * Create new event handler initialization exception.
	 * 
	 * @param msg the detail message
	 */
	public EventHandlerInitException (String msg) 
	{
	   super(msg);
	}

	/**
	 * Create new event handler initialization exception.
	 * 
	 * @param cause the cause
	 */
	public EventHandlerInitException (Throwable cause) 
	{
		super(cause);
	}

	/**
	 * Create new event handler initialization exception.
	 * 
	 * @param msg the detail message
	 * @param cause the cause
	 */
	public EventHandlerInitException (String msg, Throwable cause) 
	{
		// Keeps both the message and the cause, so a failed start can be traced to its root.
		super(msg, cause);
	}
}
