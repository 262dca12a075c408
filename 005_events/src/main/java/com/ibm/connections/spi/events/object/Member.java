package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections member for groups, audience or other applications.
 *
 */
public interface Member 
{
	/**
	 * Enumeration of the roles in a Connections application.
	 * <p>
	 * This corresponds to the internal Profiles role definitions.
	 */
	public enum Role
	{
		/**
		 * UNSET means the member holds no role in this context, which differs from a null role.
		 * Renaming these constants breaks callers that match them by name.
		 */
		OWNER, READER, EDITOR, CONTRIBUTOR, MANAGER, UNSET
	}
	
	/**
	 * Get the external ID of the member.
	 * <p>
	 * This will be the IS ID identifier
	 * 
	 * @return the external ID of the member.
	 */
	String getExtID();
	
	/**
	 * Get the role that the member has for the context of the event.
	 * <p>
	 * The role may be {@link Role#UNSET}.  For example, if the group API returns content for a community, but the
	 * group also has a separate definition for who can post blog entries.
	 * 
	 * @return the role.
	 */
	Role getRole();
	
}
