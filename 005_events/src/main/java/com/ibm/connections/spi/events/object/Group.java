package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections internal group.
 * <p>
 * The data is dependent on the <tt>groupType</tt>:
 * <table>
 * <tr><td align="right" valign="top"><b><tt>LDAP</tt></b></td>
 * <td>Group identified using distinguished name (DN) or group.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>COMMUNITY</tt></b></td>
 * <td>Group identified using Community ID.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>READER_ROLE</tt></b></td>
 * <td>All readers.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>PERSON_ROLE</tt></b></td>
 * <td>All people roles, including readers.</td></tr>
 * <tr><td align="right" valign="top"><b><tt>EVERYBODY_ROLE</tt></b></td>
 * <td>All people who are authenticated and unauthenticated.</td></tr>
 * </table>
 */
public interface Group 
{
	/**
	 * The type of group.
	 */
	public enum GroupType
	{
		/**
		 * Decides how the group ID is read: a DN or group ID for LDAP, a community ID for
		 * COMMUNITY. The role types stand for everyone holding that role.
		 */
		LDAP, COMMUNITY, READER_ROLE, PERSON_ROLE, EVERYBODY_ROLE
	}
	
	/**
	 * The group type identifies what "lookup" can be used on the group ID.
	 * 
	 * @return the type of the group.
	 */
	GroupType getGroupType();
	
	/**
	 * Get the identifier of the group.
	 * <p>
	 * An <tt>LDAP</tt> ID is the DN or basic group ID.
	 * <p>
	 * The <tt>groupType</tt> identifies what "lookup" can be used on the group ID.
	 * 
	 * @return the group ID.
	 */
	String getGroupID();
}
