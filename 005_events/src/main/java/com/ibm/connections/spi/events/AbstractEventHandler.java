package com.ibm.connections.spi.events;

/**
 * Abstract implementation of an {@link EventHandler} that provides zero-arg implementations of the <tt>init</tt>
 * and <tt>destroy</tt> functions.
 * 
 */
public abstract class AbstractEventHandler implements EventHandler
{
	/**
	 * Subclasses that need no setup can leave this as is; override it and throw the init exception
	 * to report a failed start.
	 */
	public void init() throws EventHandlerInitException 
	{
		// Default implementation - no-op
	}

	/**
	 * Does nothing, so subclasses holding no resources need not override it.
	 */
	public void destroy() 
	{
		// Default implementation - no-op
	}
}
