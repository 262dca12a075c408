package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections organization.
 *
 */
public interface Organization 
{

	/**
	 * Get the name of the organization.
	 * 
	 * @return the organization name.
	 */
	String getName();
}
