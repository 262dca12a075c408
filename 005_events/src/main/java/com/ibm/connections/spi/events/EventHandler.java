package com.ibm.connections.spi.events;

import com.ibm.connections.spi.events.object.Event;

/**
 * Interface used for handling Connections events.
 * 
 */
public interface EventHandler 
{
	/**
	 * Initialize any required resources
	 * 
	 * @throws EventHandlerInitException
	 */
	void init() throws EventHandlerInitException;
	
	/**
	 * Handle Connections event.
	 * 
	 * @param event a Connections {@link Event}
	 * @throws EventHandlerException
	 */
	void handleEvent(final Event event) throws EventHandlerException;
	
	/**
	 * Destroy the event handler.
	 * <p>
	 * Release any held resources.
	 */
	void destroy();
}
