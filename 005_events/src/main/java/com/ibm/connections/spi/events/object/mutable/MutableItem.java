package com.ibm.connections.spi.events.object.mutable;

import com.ibm.connections.spi.events.object.Item;

/**
 * Mutable extension of {@link Item} that allows to change the name of an item.
 * <p>
 * Any changes which are made on a mutable item will not be written back to the Connections database and will
 * not exist in the original item. This object is not thread-safe.
 * <p>
 * <b>This interface is for use by DPPE Pre-event handlers only</b>
 *
 */
public interface MutableItem extends Item
{
	/**
	 * Set the name of the entity.
	 * <p>
	 * This is as per the Atom object name - e.g. the title of the wiki page.
	 * 
	 * @param name the new name
	 */
	void setName(String name);
}
