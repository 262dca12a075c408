package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections container entity.
 * Containers provide context to content, like a blogs that belongs to a user  or a files that belongs to a community.
 * <p>
 * Containers can be user-based or community-based.
 * 
 */
public interface Container 
{
	/**
	 * Get the container id.
	 * 
	 * @return the container id.
	 */
	String getID();
	
	/**
	 * Get the name of the container.
	 * 
	 * @return the name of the container.
	 */
	String getName();
	
	/**
	 * Get the HTML relative URL of the container.
	 * <p>
	 * This is relative to the Server URL.
	 * 
	 * @return the HTML relative URL of the container.
	 */
	String getHTMLPath();
}
