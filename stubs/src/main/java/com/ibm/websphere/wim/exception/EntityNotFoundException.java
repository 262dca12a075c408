// Stand-in for the application server's member manager (VMM/WIM): thrown when no entity matches an identifier.
package com.ibm.websphere.wim.exception;

public class EntityNotFoundException extends WIMException
{
	private static final long serialVersionUID = 1L;

	public EntityNotFoundException(String message)
	{
		super(message);
	}
}
