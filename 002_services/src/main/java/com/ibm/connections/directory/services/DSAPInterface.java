package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

/**
 * This interface defines the API of Directory Services, which includes all
 * the methods defined in the base Service Provider and provides handy APIs.
 */
public interface DSAPInterface extends DSSPInterface {
	/**
	 * Find a Community given its internal identifier.
	 * @param communityId
	 *          GUID/DN of the Community to lookup
	 * @param orgId
	 *          GUID/DN of the consuming Organization, or null
	 * @return A DSObject representing a Community, or null
	 * @throws DSException
	 *          if an error occurs
	 */
	public DSObject findCommunityByID(String communityId, String orgId) throws DSException;

	/**
	 * Find a Community given its label.
	 * @param communityName
	 *            the label of the Community
	 * @param orgId
	 *            GUID/DN of the consuming Organization, or null
	 * @param maxResults
	 *            number of expected results, in words "maximum" results
	 * @return list of Community ids whose label matches in the organization.
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> findCommunitiesByName(String communityName, String orgId, int maxResults) throws DSException;
	
	/**
	 * Find the Communities which have a given User as an owner.
	 * @param userId
	 *          identifier of the User acting as an owner for the Communities to find
	 * @param orgId
	 *          organization identifier
	 * @return List of Community guid
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> findCommunitiesByOwner(String userId, String orgId) throws DSException;

	/**
	 * Find the Communities which have a given User as a member.
	 * @param userId
	 *          User in the consuming Organization
	 * @param orgId
	 *          GUID/DN of the consuming Organization or null if unknown
	 * @return List of Community guid
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> findCommunitiesByMember(String userId, String orgId) throws DSException;

	/**
	 * Find a DSObject representing a Group given its internal identifier.
	 * @param groupId
	 *            GUID of the target Group
	 * @param orgId
	 *            identifier of the consuming Organization
	 * @return DSObject representing a Group
	 * @throws DSException
	 *             if an error occurs
	 */
	public DSObject findGroupByID(String groupId, String orgId) throws DSException;

	/**
	 * Find a DSObject representing a Group given its distinguished name.
	 * @param dn
	 *          DN of the target Group
	 * @return DSObject representing a Group
	 * @throws DSException
	 *          if an error occurs
	 */
	public DSObject findGroupByDN(String dn) throws DSException;

	/**
	 * Find a list of Groups given a name, matching by substring.
	 * @param groupName
	 *            name of the target Group, e.g. pattern "abc*"
	 * @param orgId
	 *            identifier of the organization
	 * @param maxResults
	 *            number of expected results, in words "maximum" results
	 * @return List of guid String for target groups.
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> findGroupsByName(String groupName, String orgId, int maxResults) throws DSException;

	/**
	 * Find all the Groups which have a User as a member.
	 * @param userId
	 *          user identifier
	 * @param orgId
	 *          organization identifier
	 * @param includeNested
	 *          true if nested Groups should be retrieved
	 * @return List of id String for Groups to which this User belongs
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> findGroupsByMember(String userId, String orgId, boolean includeNested) throws DSException;


	/**
	 * Find all the MemberIds that are members of a Community.
	 * @param communityId
	 *            identifier of the Community
	 * @param orgId
	 *            identifier of the organization that owns the Community
	 * @return List of MemberId String for target community.
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> findMembersByCommunity(String communityId, String orgId) throws DSException;

	/**
	 * Find all the owners of a Community.
	 * @param communityId
	 *            identifier of the Community
	 * @param orgId
	 *            identifier of the organization that owns the Community
	 * @return List of owner id String for target community.
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> findOwnersByCommunity(String communityId , String orgId) throws DSException;

	/**
	 * Find a list of the MemberIds (DN or GUID) contained within a Group.
	 * @param groupId
	 *          guid of Group
	 * @param orgId
	 *          guid of Organization
	 * @param includeNested
	 *          indicating whether to return nested Group members
	 * @return List of id String for target group.
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> findMembersByGroup(String groupId, String orgId, boolean includeNested) throws DSException;

	/**
	 * Find a DSObject representing a User in an Organization given his internal GUID identifier.
	 * @param userId
	 *            user identifier
	 * @param orgId
	 *            identifier of the Organization. Might be null.
	 * @return A DSObject representing a User
	 * @throws DSException
	 *             if an error occurs
	 */
	public DSObject findUserByID(String userId, String orgId) throws DSException;

	/**
	 * Find a DSObject representing a User given its distinguished name.
	 * @param dn
	 *          DN of the target User
	 * @return A DSObject representing a User
	 * @throws DSException
	 *          if an error occurs
	 */
	public DSObject findUserByDN(String dn) throws DSException;

	/**
	 * Find a DSObject representing a User in an Organization using principal
	 * @param principal
	 *            principal name of the target user
	 * @param orgId
	 *            identifier of the consuming Organization
	 * @return A DSObject representing a User
	 * @throws DSException
	 *             if an error occurs
	 */
	public DSObject findUserByPrincipal(String principal, String orgId) throws DSException;

	/**
	 * Find a list of User identifiers in the specified organization by user name,
	 * matching by substring.
	 * @param loginUserName
	 *            username to find, e.g. pattern "abc*"
	 * @param orgId
	 *            identifier for searched organization
	 * @param maxResults
	 *            number of expected results, in words "maximum" results
	 * @return List of id String
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> findUsersByName(String loginUserName, String orgId, int maxResults) throws DSException;

	/**
	 * Find a DSObject representing a User given an e-mail address.
	 * @param email
	 *          e-mail address of the User
	 * @param orgId
	 *          guid of Organization
	 * @return A DSObject representing a User
	 * @throws DSException
	 *          if an error occurs
	 */
	public DSObject findUserByEmail(String email, String orgId) throws DSException;

	/**
	 * Return the consuming Organization's details given its guid
	 * @param id
	 *          GUID of the target Organization
	 * @return DSObject representing the target Organization details
	 * @throws DSException
	 */
	public DSObject findOrganizationByID(String id) throws DSException;

	/**
	 * Return the consuming Organization's details given an absolute URL
	 * @param url
	 *          Organization's absolute URL
	 * @return DSObject representing the target Organization details
	 * @throws DSException
	 */
	public DSObject findOrganizationByURL(String url) throws DSException;

	/**
	 * Return a DSObject representing a Virtual Container given its internal guid.
	 * @param id
	 *          guid of DSObject to find
	 * @return DSObject representing the Virtual Container
	 * @throws DSException
	 *          if an error occurs
	 */
	public DSObject findVirtualContainerByID(String id) throws DSException;

	/**
	 * Find a list of Virtual Container guids which have a User as a member.
	 * @param userId
	 *          guid of User to search on
	 * @return List of guid String for Virtual Containers
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> findVirtualContainersByMember(String userId) throws DSException;

	/**
	 * Find a policy by a particular identifier.
	 * @param id
	 *          of a policy
	 * @return a DSObject representing a policy
	 */
	public DSObject findPolicyByID(final String id) throws DSException;
}
