package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSCommunityCollection;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

/**
 * This interface defines the older, deprecated service provider methods.
 * Many of them have a near equivalent in the current API {@link DSAPInterface}.
 */
public interface DSProvider extends DSAPInterface {

  /**
   * Find Community ids by name.
   * @param communityName - name for search
   * @param orgId - organization id
   * @return list of Community ids
   * @throws DSException
   */
  @Deprecated
  public List<String> findCommunitiesByName(String communityName, String orgId) throws DSException;

  /**
   * Find Group ids by name.
   * @param groupName - name for search
   * @param orgId - organization id
   * @return list of Group ids
   * @throws DSException
   */
  @Deprecated
  public List<String> findGroupsByName(String groupName, String orgId) throws DSException;

  /**
   * Find a User by principal.
   * @param principal - principal name of the user
   * @return A DSObject representing a User
   * @throws DSException
   */
  @Deprecated
  public DSObject findUserByPrincipal(String principal) throws DSException;

  /**
   * Find User ids by name.
   * @param loginUserName - name for search
   * @param orgId - organization id
   * @return list of User ids
   * @throws DSException
   */
  @Deprecated
  public List<String> findUsersByName(String loginUserName, String orgId) throws DSException;

   /**
   * Given a substring, find all DSObjects that match the filter "({prop}={substring}*)".
   * @param name - name for search
   * @param type - the type of object to search for
   * @param maxResults - maximum number of results (can be truncated by DS interface)
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long maxResults) throws DSException;

    /**
   * Given a substring, find all DSObjects that match the filter "({prop}={substring}*)".
   * @param name - name for search
   * @param type - the type of object to search for
   * @param maxResults - maximum number of results (can be truncated by DS interface)
   * @param orgId - organization id
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long maxResults, String orgId) throws DSException;

  /**
   * Given a substring, find all DSObjects that match the filter "({prop}={substring}*)".
   * @param name - name for search
   * @param type - the type of object to search for
   * @param maxResults - maximum number of results (can be truncated by DS interface)
   * @param orgId - organization id
   * @param scope - the search scope to consider
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long maxResults, String orgId, int scope) throws DSException;

  /**
   * Find a DSObject given its identifier and type.
   * @param id - the object id
   * @param type - the type of the object
   * @return A DSObject, or null
   * @throws DSException
   */
  @Deprecated
  public DSObject searchDSObjectByExactIdMatch(String id, int type) throws DSException;


  /**
   * Find a GroupEntity by substring query (leading substring assumed).
   * @param searchString
   *        substring to search on
   * @param searchProperty
   *        the property the searchString applies to
   * @param maxResults
   *        maximum number of GroupEntity DSObjects to return
   * @return An array of DSObjects representing GroupEntities
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchGroupEntitiesByNameSubstringQuery(String searchString, int searchProperty, long maxResults) throws DSException;
  
  /**
   * Looks up a user subscription by login user id and organization id.
   * @param userID
   *          the userID to be looked up
   * @param orgId
   *          the organization id
   * @return the subscription of the given user
   * @throws DSException 
   */
  @Deprecated
  public DSObject searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(String userID, String orgId) throws DSException;
  
  /**
   * Given a userID, return the entitlement associated with this user.
   * @param userID, value for the user id 
   * @return entitlement value
   * @throws DSException 
   */
  @Deprecated
  public String getUserEntitlement(String userID) throws DSException;

  /**
   * Given a userID, return the ids of the organizations this user is visiting.
   * @param userid, value for the user id 
   * @return organization ids
   * @throws DSException 
   */
  @Deprecated
  public String[] getUserVisitorOrgs(String userid) throws DSException;
  
  /**
   * This method finds the User using an exact id match.
   * @param userId
   *          the userId to be looked up
   * @return the DSObject User
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactIdMatch(String userId) throws DSException;
  
  /**
   * This method finds an object using an exact id match.
   * @param id
   *          the id to be looked up
   * @return the DSObject
   * @throws DSException
   */
  @Deprecated
  public DSObject searchObjectByExactIdMatch(String id) throws DSException;

  /**
   * This method finds the User using an exact e-mail match.
   * @param email
   *            email address to the User to be retrieved
   * @return the DSObject User
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactEmailMatch(String email) throws DSException;
  
  /**
   * This method finds the User using an exact e-mail match within an organization.
   * @param email
   * @param orgId
   * @return The {@link DSObject} representing the user found, or {@code null}
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactEmailMatch(String email, String orgId) throws DSException;

  /**
   * This method finds the User using an exact login user name match within an organization.
   * @param loginUserName
   * @param orgId
   * @return The {@link DSObject} representing the user found, or {@code null}
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactLoginUserNameMatch(String loginUserName, String orgId) throws DSException;
  
  /**
   * This method finds the account using an exact login user name match.
   * @param loginUserName
   * @return The {@link DSObject} representing the account found, or {@code null}
   * @throws DSException
   */
  @Deprecated
  public DSObject searchAccountByExactLoginUserNameMatch(String loginUserName) throws DSException;
  
  /**
   * This method finds the User using an exact login user id match.
   * Use {@link #findUserByID(String, String)} instead.
   * @param loginUserId
   *          the LoginUserId to be looked up
   * @return the DSObject User
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactLoginUserIdMatch(String loginUserId) throws DSException;
  
  
  /** 
   * Look up an account by user Id.
   * Use {@link #findUserByID(String, String)} instead.
   * @param loginUserId - the user to search for
   * @return The user object, or {@code null}
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserAccountByExactLoginUserIdMatch(String loginUserId) throws DSException;
  
  /**
   * Flush the specified user from any internal caches.
   * @param userId the identifier of the user to flush
   * @throws DSException
   */
  @Deprecated
  public void flushUserCacheByID(String userId) throws DSException;

  /**
   * Flush the specified user from any internal caches.
   * @param userId - the user id
   * @throws DSException
   */
  @Deprecated
  public void invalidateUserByExactLoginUserNameMatch(String userId) throws DSException;

  /**
   * Flush a user, group, or community from the DS cache.
   * @param id - the id for the object being invalidated
   * @param type - the type of the object
   * @throws DSException
   */
  @Deprecated
  public void invalidateDSObjectByExactIdMatch(String id, int type) throws DSException;

  /**
   * Validate a user, group, or community in the DS cache.
   * @param id - the id for the object being validated
   * @param type - the type of the object
   * @throws DSException
   */
  @Deprecated
  public void validateDSObjectByExactIdMatch(String id, int type) throws DSException;

  /**
   * Flush all the group entities that have this user.
   * @param userId - the user
   * @param type - the type of the member
   * @param scope - the search scope
   * @param pg - whether nested groups are considered
   * @throws DSException
   */
  @Deprecated
  public void invalidateGroupEntitiesByMemberId(String userId, int type, int scope, boolean pg) throws DSException;

  /**
   * Find all the Memberids that are contained within a Group.
   * @param groupId - the id for the group to assess
   * @param type - the type of the members
   * @param scope - the search scope
   * @param maxResults - defines the maximum number of results to return, can be truncated by the underlying
   *                     DS and custom service provider code
   * @param pg - whether nested groups are considered
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchMembersByGroupEntityId(String groupId, int type, int scope, long maxResults, boolean pg) throws DSException;
  
  /**
   * Find all the Memberids that are contained within a Group.
   * @param groupId - the id for the group to assess
   * @param type - the type of the members
   * @param scope - the search scope
   * @param maxResults - defines the maximum number of results to return, can be truncated by the underlying
   *                     DS and custom service provider code
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchMembersByGroupEntityId(String groupId, int type, int scope, long maxResults) throws DSException;


  /**
   * Find all the Memberids that are contained within a Group.
   * @param id
   *        guid of Group
   * @return array of DSObjects
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchMembersByGroupId(String id) throws DSException;

  /**
   * Return a group entity given its unique identifier
   * @param id - the id for the group to assess
   * @param type - the type of the group entity
   * @return {@link DSObject} representing group entity
   * @throws DSException
   */
  @Deprecated
  public DSObject searchGroupEntityByExactIdMatch(String id, int type) throws DSException;
  
  /**
   * Return a community given its unique identifier.
   * @param id - the community id
   * @return {@link DSObject} representing a community
   * @throws DSException
   */
  @Deprecated
  public DSObject searchCommunityByExactIdMatch(String id) throws DSException;

  /**
   * Find all the Groups the User is a member of.
   * @param userId
   *          ID of User to test
   * @return DSObject[] of group details
   * @throws DSException
   *           if an error occurs
   */
  @Deprecated
  public DSObject[] searchGroupsByMemberId(String userId) throws DSException;

  /**
   * Find all the group entities the User is a member of.
   * @param userId
   *          ID of User to test
   * @param searchType
   *          type of the member
   * @param scope
   *          the search scope
   * @return A {@link DSGroupEntityCollection}
   * @throws DSException
   *           if an error occurs
   */
  @Deprecated
  public DSGroupEntityCollection searchGroupEntitiesByMemberId(String userId, int searchType, int scope) throws DSException;
  
  /**
   * Find all the group entities the User is a member of.
   * @param userId
   *          ID of User to test
   * @param searchType
   *          type of the member
   * @param scope
   *          the search scope
   * @param pg
   *          are we searching nested groups?
   * @return A {@link DSGroupEntityCollection}
   * @throws DSException
   *           if an error occurs
   */
  @Deprecated
  public DSGroupEntityCollection searchGroupEntitiesByMemberId(String userId, int searchType, int scope, boolean pg) throws DSException;

    
  /**
   * Find a Group given its guid.
   * @param id
   *          guid of Group
   * @return DSObject representation of the target Group
   * @throws DSException
   */
  @Deprecated
  public DSObject searchGroupByExactIdMatch(String id) throws DSException;

  /** 
   * Find a Group given its name.
   * @param name
   *          name of target Group
   * @return DSObject representation of the target Group
   * @throws DSException
   */
  @Deprecated
  public DSObject searchGroupByExactNameMatch(String name) throws DSException;

  /**
   * Find a Group given its Distinguished Name.
   * @param dn
   *          DN of Group wanted
   * @return a DSObject
   * @throws DSException
   *           if an error occurs
   */
  @Deprecated
  public DSObject searchGroupByExactDNMatch(String dn) throws DSException;

  /**
   * Find a User given its Distinguished Name.
   * @param userDN
   *          DN of user to find
   * @return DSObject representing the User
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactDNMatch(String userDN) throws DSException;

  /**
   * Find a User given its name.
   * @param name
   *          name of user to find
   * @return DSObject representing the User
   * @throws DSException
   */
  @Deprecated
  public DSObject searchUserByExactNameMatch(String name) throws DSException;

  /**
   * Find Users by a leading substring of their name.  This method
   * is appropriate when typing into a "People" search box.
   * @param substring
   *          substring to match at the start of the name
   * @param maxResults
   *          maximum number of results to return
   * @return DSObject[]
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchUsersByNameSubstringQuery(String substring, long maxResults) throws DSException;

  /**
   * Find Users by a leading substring of their login name.  This method
   * is appropriate when typing into a "People" search box.
   * @param substring
   *          substring to match at the start of the login name
   * @param maxResults
   *          maximum number of results to return
   * @return DSObject[]
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchUserByLoginNameSubstringQuery(String substring, long maxResults) throws DSException;

  /**
   * Find Groups by a leading substring of displayName.  For
   * example substring "eng-al" would find all groups
   * matching the pattern "eng-al*".  This method
   * is appropriate when typing into a "Groups" search box.
   * @param substring
   *          substring to match at the start of displayName
   * @param maxResults
   *          maximum number of results to return
   * @return DSObject[]
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchGroupsByNameSubstringQuery(String substring, long maxResults) throws DSException;

  /**
   * Find Communities by a leading substring of displayName.  For
   * example substring "eng-al" would find all communities
   * matching the pattern "eng-al*".  This method
   * is appropriate when typing into a "Communities" search box.
   * @param substring
   *          substring to match at the start of displayName
   * @param maxResults
   *          maximum number of results to return
   * @return DSObject[]
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchCommunitiesByNameSubstringQuery(String substring, long maxResults) throws DSException;

  /** 
   * Find a Community given an exact match on the displayName
   * @param name
   *          display name of the Community
   * @return A DSObject representation
   * @throws DSException
   */
  @Deprecated
  public DSObject searchCommunityByExactNameMatch(String name) throws DSException;

  /**
   * Find an Organization given its URL.
   * @param url
   *          URL of the Organization
   * @return A DSObject representation
   * @throws DSException
   */
  @Deprecated
  public DSObject searchOrganizationByExactURLMatch(String url) throws DSException;

  /**
   * Find all the members of a given Community
   * @param id
   *          guid of Community
   * @param type - the type of the members
   * @return DSObject[] of member details
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchMembersByCommunityId(String id, int type) throws DSException;
  
  /**
   * Find all the members of a given Community
   * @param id
   *          guid of Community
   * @return DSObject[] of member details
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchMembersByCommunityId(String id) throws DSException;

  /**
   * Find all the communities the member is in.
   * @param id
   *          guid of the member
   * @param type  - the type of the member
   * @return DSObject[] of Community details
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchCommunitiesByMemberId(String id, int type) throws DSException;
  
  /**
   * Find all the communities the member is in.
   * @param id
   *          guid of the member
   * @return DSObject[] of Community details
   * @throws DSException
   */
  @Deprecated
  public DSObject[] searchCommunitiesByMemberId(String id) throws DSException;
  
   /**
   * Find all the communities the member is in for a given role.
   * @param id
   *          guid of the member
   * @param type
   *          the role
   * @return DSCommunityCollection of community details
   * @throws DSException
   */
  @Deprecated
  public DSCommunityCollection searchCommunitiesByMemberIdAndRole(String id, int type) throws DSException;
  
   /**
   * Is the user a member of this organization?
   * @param userId
   *        user id e.g uid or guid
   * @param orgId
   *        organization id
   * @return True if they are, else False
   * @throws DSException
   */
  @Deprecated
  public boolean isUserInOrg(String userId, String orgId) throws DSException;
  
   /**
   * Check whether 2 people have a connection.
   * @param source
   *           source person
   * @param destination
   *           destination person
   * @return True if a connection, else false
   * @throws DSException
   */
  @Deprecated
  public boolean hasSocialConnection(DSObject source, DSObject destination) throws DSException;

}
