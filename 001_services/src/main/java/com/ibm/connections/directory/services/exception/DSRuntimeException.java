package com.ibm.connections.directory.services.exception;

/**
 * The UnChecked Exception will be thrown when a runtime error happens.
 */
public class DSRuntimeException extends RuntimeException
{
	/**
	 * Fixed version for serialisation; change it only if the serialised form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Default constructor.
	 */
	public DSRuntimeException()
	{
		// Unchecked, so it passes through methods that only declare DSException.
		super();
	}
    
	/**
	 * DSRuntimeException constructor
	 * @param message error message
	 * @param cause original exception cause
	 */
	public DSRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
    
	/**
	 * DSRuntimeException constructor
	 * @param message error message
	 */
	public DSRuntimeException(String message)
	{
		super(message);
	}
    
	/**
	 * DSRuntimeException constructor
	 * @param cause original exception cause
	 */
	public DSRuntimeException(Throwable cause)
	{
		super(cause);
	}
	
}
