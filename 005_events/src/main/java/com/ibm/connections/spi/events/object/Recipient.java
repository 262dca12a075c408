package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections recipient.
 *
 */
public interface Recipient 
{

	/**
	 * Get the IS ID of the person.
	 * 
	 * @return the IS ID of the person.
	 */
	String getExtId();
	
}
