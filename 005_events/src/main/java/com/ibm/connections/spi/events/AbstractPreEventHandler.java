package com.ibm.connections.spi.events;

/**
 * Abstract implementation of an {@link PreEventHandler} that provides zero-arg implementations of the <tt>init</tt>
 * and <tt>destroy</tt> functions.
 * 
 */
public abstract class AbstractPreEventHandler implements PreEventHandler
{
	/**
	 * Pre-event handlers that need no setup inherit this empty body; override it to acquire
	 * resources or report a failed start.
	 */
	public void init() throws EventHandlerInitException 
	{
		// Default implementation - no-op
	}

	/**
	 * Left empty so that only handlers holding resources must release them here.
	 */
	public void destroy() 
	{
		// Default implementation - no-op
	}
}
