package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections person.
 *
 */
public interface Person 
{
	/**
	 * Get the external ID of the person.
	 * <p>
	 * This will be the IS ID identifier
	 * 
	 * @return the external ID of the person
	 */
	String getExtID();
	
	/**
	 * Get the display name of the person.
	 * 
	 * @return the display name of the person.
	 */
	String getDisplayName();
	
	/**
	 * Get the email address of the person.
	 * 
	 * @return the email address of the person.
	 */
	String getEmailAddress();
}
