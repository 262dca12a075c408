package com.ibm.connections.spi.events.object;

import java.util.Set;

/**
 * Representation of additional information for any membership changes operation.
 */
public interface MembershipData 
{
	/**
	 * Get the people added to the context.
	 * 
	 * @return the people added to the context, can be empty.
	 */
	Set<Member> getPeopleAdded();
	
	
	/**
	 * Get the groups added to the context.
	 * 
	 * @return the groups added, can be empty.
	 */
	Set<GroupMember> getGroupsAdded();
	
	
	/**
	 * Get the people removed from the context.
	 * 
	 * @return the people removed, can be empty.
	 */
	Set<Member> getPeopleRemoved();
	
	
	/**
	 * Get the groups removed from the context.
	 * 
	 * @return the groups removed, can be empty.
	 */
	Set<GroupMember> getGroupsRemoved();
}
