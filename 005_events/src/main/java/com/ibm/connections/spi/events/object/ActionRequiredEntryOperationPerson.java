package com.ibm.connections.spi.events.object;

/**
 * Operation to share data with a person
 */

public interface ActionRequiredEntryOperationPerson extends ActionRequiredEntryOperation {
	
	/**
	 * @return the ext id of the target person
	 */
	public String getTargetExtId();
	
}
