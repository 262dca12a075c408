package com.ibm.connections.directory.services.exception;

/**
 * The Checked Exception will be thrown when a service is out of service.
 */
public class DSOutOfServiceException extends DSException
{
	/**
	 * A subclass of DSException, so catch blocks for DSException also catch this.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Default constructor.
	 */
	public DSOutOfServiceException()
	{
		super();
	}
    
	/**
	 * DSOutOfServiceException constructor
	 * @param message error message
	 * @param cause original exception cause
	 */
	public DSOutOfServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
    
	/**
	 * DSOutOfServiceException constructor
	 * @param message error message
	 */
	public DSOutOfServiceException(String message)
	{
		super(message);
	}
    
	/**
	 * DSOutOfServiceException constructor
	 * @param cause original exception cause
	 */
	public DSOutOfServiceException(Throwable cause)
	{
		// The message becomes the cause's toString, or null if the cause is null.
		super(cause);
	}
}
