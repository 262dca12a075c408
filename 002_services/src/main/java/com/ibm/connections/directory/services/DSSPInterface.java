package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

/**
 * This interface defines the common methods that must be implemented by all
 * service providers, that is cache flush methods and methods to obtain
 * user entitlements and visiting organizations.
 */
public interface DSSPInterface {
	
	///////////////////////////////////////////////////////////////////////////////
	// Methods to flush the cache
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Flush a Community from cache.
	 * @param communityId
	 *            GUID of a Community
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushCommunityByIDCache(String communityId) throws DSException;

	/**
	 * Flush all Communities from cache for a specified User.
	 * @param userId
	 *            identifier of the User
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushCommunitiesByMemberCache(String userId) throws DSException;

	/**
	 * Flush all Communities for a User that act as an owner from cache.
	 * @param userId
	 *            identifier of the User
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushCommunitiesByOwnerCache(String userId) throws DSException;

	/**
	 * Flush a specific User profile from cache.
	 * @param userId
	 *            identifier of the User
	 * @param orgId
	 *            identifier of the Organization
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushUserByIDCache(String userId, String orgId) throws DSException;
	
	/**
	 * Flush a User profile from cache by their principal.
	 * @param principal
	 *            principal name of the User
	 * @param orgId
	 *            identifier of the Organization
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushUserByPrincipalCache(String principal, String orgId) throws DSException;

	/**
	 * Flush an Organization from cache.
	 * @param orgId
	 *            identifier of the Organization
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushOrganizationByIDCache(String orgId) throws DSException;

	/**
	 * Flush a Policy from cache by identifier.
	 * @param policyId
	 *          the identifier of the Policy to remove
	 * @throws DSException
	 *          if an exception occurs during the flush
	 */
	public void flushPolicyByIDCache(String policyId) throws DSException;

  /**
   * Flush a User from cache by e-mail address.
   * 
   * @param email - the users email address
   * @param orgId the organization id
   * @throws DSException
   */
  public void flushUserByEmailCache(String email, String orgId) throws DSException;

	/**
	 * Flush all Group entries from cache that the User is a member of.
	 * @param userId
	 *            identifier of the User
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushGroupsByMemberCache(String userId) throws DSException;
  
	/**
	 * Flush a Group entry from cache by Group identifier.
	 * @param groupId
	 *            identifier of the Group
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushGroupByIDCache(String groupId) throws DSException;

	/**
	 * Flush a Community member entry from cache by Community identifier.
	 * @param communityId
	 *            GUID of the Community
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushMembersByCommunityCache(String communityId) throws DSException;

	/**
	 * Flush a Community owner entry from cache by Community identifier.
	 * @param communityId
	 *            GUID of the Community
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushOwnersByCommunityCache(String communityId) throws DSException;

	/**
	 * Flush a Group entry from cache by Group Distinguished Name.
	 * @param dn
	 *            DN of the Group
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushGroupByDNCache(String dn) throws DSException;
	
	/**
	 * Flush a User from cache by Distinguished Name.
	 * @param dn
	 *            DN of the User
	 * @throws DSException
	 *             if an exception occurs during the flush
	 */
	public void flushUserByDNCache(String dn) throws DSException;
	
	///////////////////////////////////////////////////////////////////////////////
	// Methods to retrieve entitlement and organization information
	///////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Get a list of the entitlement values that are associated with this user.
	 * @param userId
	 *            user identifier
	 * @param includeInherited
	 *            whether to consider Groups as well
	 * @return list of entitlement string values
	 * @throws DSException
	 *             if an error occurs
	 */
	public List<String> getUserEntitlements(String userId, Boolean includeInherited) throws DSException;

	/**
	 * Get the identifiers of the Organizations this user is visiting.
	 * @param userId
	 *            user identifier
	 * @return list of organization identifiers
	 * @throws DSException
	 *          if an error occurs
	 */
	public List<String> getVisitingOrganizations(String userId) throws DSException;
}
