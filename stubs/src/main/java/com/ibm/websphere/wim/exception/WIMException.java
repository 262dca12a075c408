// Stand-in for the application server's member manager (VMM/WIM): common base of its checked exceptions.
package com.ibm.websphere.wim.exception;

public class WIMException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WIMException(String message)
	{
		super(message);
	}

	public WIMException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
