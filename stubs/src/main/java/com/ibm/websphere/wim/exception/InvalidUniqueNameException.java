// Stand-in for the application server's member manager (VMM/WIM): thrown when a unique name is no valid
// distinguished name or lies outside every base entry.
package com.ibm.websphere.wim.exception;

public class InvalidUniqueNameException extends WIMException
{
	private static final long serialVersionUID = 1L;

	public InvalidUniqueNameException(String message)
	{
		super(message);
	}
}
