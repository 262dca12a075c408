package com.ibm.connections.spi.events.object;

/**
 * Representation of a Connections group member.
 * <p>
 * The group may have a separate definition of members and authors (eg blogs at the group level) - where
 * the <tt>role</tt> of the member is unset.  In many cases, the group members will have an associated
 * <tt>role</tt>.
 * <p>
 * In addition, the {@link Member someMember} may be null, in which case read access applies for the community
 * based on the <tt>communityRole</tt>.
 * <p>
 * The {@link Group group} and {@link Member someMember} identify the object of the <tt>role</tt> and <tt>communityRole</tt>
 * within the community (eg blog, community itself, bookmarks etc) to which the {@link GroupMember groupMember} belongs.
 * The {@link Member someMember} may not be specified (eg for repeatable entries like blog, bookmark entries etc), and {@link CommunityRole communityRole} will resolve access.
 * 
 *
 */
public interface GroupMember extends Group
{
	
	/**
	 * The community role for the member in the context.
	 */
	public enum CommunityRole
	{
		/**
		 * Decides who holds access when no member is given: ALL, OWNERS or MEMBERS of the
		 * community.
		 */
		ALL, OWNERS, MEMBERS
	}
	
	
	/**
	 * Get the role that the group has on the member.
	 * <p>
	 * The role may be {@link Member.Role#UNSET}.  For example, if the group API returns content for a community, but the
	 * group also has a separate definition for who can post blog entries.
	 * <p>
	 * This group member also applies to the object corresponding to the {@link #getCommunityRole()},
	 * (eg the community itself, or events, wikis, activities etc)
	 * 
	 * @return the group's role.
	 */
	Member.Role getRole();
	
	/**
	 * Get the community role of the applicable group.
	 * 
	 * @return the community role of the applicable group.
	 */
	public CommunityRole getCommunityRole();
}
