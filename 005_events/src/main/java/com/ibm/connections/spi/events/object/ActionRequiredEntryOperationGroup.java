package com.ibm.connections.spi.events.object;

/**
 * Operation to share data with a group
 */

public interface ActionRequiredEntryOperationGroup extends ActionRequiredEntryOperation {
	
	/**
	 * @return the target group
	 */
	public GroupMember getTargetGroup();
	
}
