package com.ibm.connections.spi.events.object.mutable;

import com.ibm.connections.spi.events.object.ContentData;

/**
 * Mutable extension of {@link ContentData} that allows to change the content and tags of an event.
 * Allowed actions are either to replace the current content with a new one or to add or remove a
 * fixed number of tags from the event. This object is not thread-safe.
 *
 */
public interface MutableContentData extends ContentData
{
	/**
	 * Replace current content data of the event.
	 * 
	 * @param content the new content
	 * @param contentType the type of the <tt>content</tt>
	 */
	void setContent(String content, ContentType contentType);
	
	/**
	 * Set the content language for the event.
	 * 
	 * @param contentLanguage the new content language
	 */
	void setContentLanguage(String contentLanguage);
	
	/**
	 * Add a tag to set of tags for the event.
	 * 
	 * @param tag the new tag
	 */
	void addTag(String tag);
	
	/**
	 * Remove a tag from the set of tags for the event.
	 * 
	 * @param tag tag to remove
	 */
	void removeTag(String tag);
}
