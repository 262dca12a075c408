package com.ibm.connections.spi.events.object;

/**
 * Representation of additional information of a related item for
 * Connections entities.
 */
public interface CorrelationData
{

	/**
	 * Get UUID of the related item. 
	 * <p>
	 * Depending on the Connections event type, this may be a UUID of a foreign or of the originally attached item. 
	 * <p>
	 * For example:
	 * If an event of type <tt>read</tt> similar to a sent mail also refers to a related blog entry (UUID 1234),
	 * this mail would hold the UUID of the blog entry <tt>(1234)</tt>.
	 * <p>   
	 * If an event of type <tt>update</tt> refers to a blog, which has been created from an attachment (UUID 6789),
	 * this blog entry will hold the UUID of the originally attached file(s) from which it was created <tt>(6789)</tt>.
	 * 
	 * @return the UUID of the related item 
	 */
	public String getCorrelationItemUUID();
	
	
	/**
	 * Get the name of the related item. The related item is identified by its UUID.
	 * 
	 * @return the name of the related item.
	 */
	public String getCorrelationItemName();
	
	/**
	 * Get the relative HTML path of the related item. The related item is identified by its UUID.
	 * 
	 * @return the relative HTML path of the related item.
	 */
	public String getCorrelationItemHTMLPath();
}
