package com.ibm.connections.spi.events.object;

import java.io.IOException;
import java.io.InputStream;

/**
 * The representation of an existing attachment that can be accessed through Open Social APIs.
 * <p>
 * This object is only valid when the attachment has explicitly been added or updated using the event
 * (ie when it is in the associated {@link AttachmentData} <tt>added</tt> attribute).
 * 
 * @see AttachmentData
 */
public interface Attachment 
{
	/**
	 * Get the version (unique revision) of this attachment within Connections.
	 * <p>
	 * Not all {@code Attachment} API return values provide the version id.
	 * 
	 * @return the version id, if available.
	 */
	String getVersion();
	
	/**
	 * Get the name of the attached file.
	 * 
	 * @return attachment file name
	 */
	String getFileName();
	
	/**
	 * Get the content MIME type of the attached file.
	 * 
	 * @return the content MIME type.
	 */
	String getContentType();
	
	/**
	 * Get the file system location of the file. Only valid if the API is running in an Engine.
	 * 
	 * @return the file system location.
	 */
	String getFileSystemLocation();
	
	/**
	 * Get the input stream of the attached file.
	 * 
	 * @return an InputStream of the file.
	 * @throws IOException 
	 */
	InputStream getInputStream() throws IOException;
}
