package com.ibm.connections.directory.services.exception;

/**
 * The Checked Exception will be thrown when error happen,e,g:Invalid Parameter.
 */
public class DSException extends Exception
{
	/**
	 * Fixed version for serialisation; change it only if the serialised form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Default constructor.
	 */
	public DSException()
	{
		super();
	}
    
	/**
	 * DSException constructor
	 * @param message error message
	 * @param cause original exception cause
	 */
	public DSException(String message, Throwable cause)
	{
		super(message, cause);
	}
    
	/**
	 * DSException constructor
	 * @param message error message
	 */
	public DSException(String message)
	{
		super(message);
	}
    
	/**
	 * DSException constructor
	 * @param cause original exception cause
	 */
	public DSException(Throwable cause)
	{
		// The message becomes the cause's toString, or null if the cause is null.
		super(cause);
	}
	
}
