package com.ibm.connections.directory.services.exception;

/**
 * The Checked Exception will be thrown when returned search results count exceeds predefined max count defined in the implementation class.
 */
public class DSSizeLimitExceededException extends DSException
{
	/**
	 * A subclass of DSException, so existing DSException handlers also catch it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Default constructor.
	 */
	public DSSizeLimitExceededException()
	{
		super();
	}
    
	/**
	 * DSSizeLimitExceededException constructor
	 * @param message error message
	 * @param cause original exception cause
	 */
	public DSSizeLimitExceededException(String message, Throwable cause)
	{
		super(message, cause);
	}
    
	/**
	 * DSSizeLimitExceededException constructor
	 * @param message error message
	 */
	public DSSizeLimitExceededException(String message)
	{
		super(message);
	}
    
	/**
	 * DSSizeLimitExceededException constructor
	 * @param cause original exception cause
	 */
	public DSSizeLimitExceededException(Throwable cause)
	{
		// The message becomes the cause's toString, or null if the cause is null.
		super(cause);
	}
}
