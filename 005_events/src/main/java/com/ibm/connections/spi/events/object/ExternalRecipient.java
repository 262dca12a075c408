package com.ibm.connections.spi.events.object;

/**
 * Representation of a non-internal Connections recipient.
 *
 */
public interface ExternalRecipient
{

	/**
	 * Get the email address of the recipient.
	 * 
	 * @return the email address of the recipient.
	 */
	String getEmailAddress();
	
}
