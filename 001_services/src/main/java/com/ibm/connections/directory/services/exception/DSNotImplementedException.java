package com.ibm.connections.directory.services.exception;

/**
 * The UnChecked Exception thrown when a function is not implemented.
 *
 */
public class DSNotImplementedException extends RuntimeException
{
	/**
	 * Fixed version for serialisation; change it only if the serialised form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 *  Default constructor.
	 */
	public DSNotImplementedException()
	{
		// Unchecked, so callers need not declare it.
		super();
	}
    
	/**
	 * DSNotImplementedException constructor
	 * @param message error message
	 * @param cause original exception cause
	 */
	public DSNotImplementedException(String message, Throwable cause)
	{
		super(message, cause);
	}
    
	/**
	 * DSNotImplementedException constructor
	 * @param message error message
	 */
	public DSNotImplementedException(String message)
	{
		super(message);
	}
    
	/**
	 * DSNotImplementedException constructor
	 * @param cause original exception cause
	 */
	public DSNotImplementedException(Throwable cause)
	{
		super(cause);
	}
	
}
