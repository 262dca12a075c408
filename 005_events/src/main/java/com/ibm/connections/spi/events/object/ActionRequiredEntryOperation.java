package com.ibm.connections.spi.events.object;

/**
 * Operation to share data with a person or group
 */

public interface ActionRequiredEntryOperation {
	
	/**
	 * 
	 * @return the operation id
	 */
	public String getOperationId();
	
	/**
	 * Whether this operation adds or removes its target.
	 */
	public ActionRequiredOperation getOperation();
	
	public enum ActionRequiredOperation {
		
		ADD, REMOVE
		
	}

}
