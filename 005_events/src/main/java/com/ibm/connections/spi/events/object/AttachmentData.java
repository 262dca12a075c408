package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of additional information for any attachments operation.
 */
public interface AttachmentData 
{	
	/**
	 * Get the set of newly added or updated attachments.
	 * 
	 * @return the added or updated attachments.
	 */
	Set<Attachment> getAdded();
}
