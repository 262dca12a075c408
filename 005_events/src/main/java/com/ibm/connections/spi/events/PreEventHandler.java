package com.ibm.connections.spi.events;

import com.ibm.connections.spi.events.object.mutable.MutableEvent;

/**
 * Interface used for handling Connections events before they are processed.
 * 
 */
public interface PreEventHandler 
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
	 * @param event a Connections {@link MutableEvent}
	 * @throws EventHandlerException
	 */
	void handleEvent(final MutableEvent event) throws EventHandlerException;
	
	/**
	 * Destroy the event handler.
	 * <p>
	 * Release any held resources.
	 */
	void destroy();
}
