package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of additional information for any flag operation.
 * 
 */
public interface FlaggedContentData 
{
	/**
	 * Get the flag category of the flagged content.
	 * 
	 * @return the flag category.
	 */
	String getFlagCategory();
	
	/**
	 * Get the number of times the content is flagged.
	 * 
	 * @return the number of times flagged.
	 */
	int getFlaggedCount();
	
	/**
	 * Get the categories of the content flagged in this event.
	 * 
	 * @return the categories of the flagged content.
	 */
	Set<String> getFlaggedCategories();
}
