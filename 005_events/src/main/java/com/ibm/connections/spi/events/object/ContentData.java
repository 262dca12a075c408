package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of additional information for Connections entities that aren't part of the
 * OpenSocial API. The OpenSocial API does not provide APIs for providing the <tt>content</tt>
 * and <tt>tags</tt>.
 * <p>
 * The <tt>contentType</tt> identifies the type of the content.
 */
public interface ContentData 
{
	/**
	 * The type of the content.
	 */
	public enum ContentType
	{
		/**
		 * NONE marks an item with no body, so callers should check the type before treating the
		 * content as text or markup.
		 */
		TEXT, HTML, NONE
	}
	
	/**
	 * Get the content of the item.
	 * 
	 * @return the item content.
	 */
	String getContent();
	
	/**
	 * Get the type of the content.
	 * 
	 * @return the content type.
	 */
	ContentType getContentType();
	
	/**
	 * Get the language of the content.
	 * 
	 * @return the content language.
	 */
	String getContentLanguage();
	
	/**
	 * Get the tags applied to the item.
	 * 
	 * @return the item tags.
	 */
	Set<String> getTags();
}
