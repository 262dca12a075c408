/*
 * Completes the provider contract with legacy methods that javac flags with deprecation warnings
 * wherever callers use them, though an implementer must still provide all of them along with the
 * DSAPInterface and DSSPInterface methods. DSProviderFactory casts the class it loads by name to
 * DSProvider, so that class has to implement this whole hierarchy. The legacy methods often return
 * arrays or collection types instead of lists, and several select object kinds through int type
 * and scope arguments.
 */
package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSCommunityCollection;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

/**
 * This DSProvider interface extends DSAPInterface by declaring legacy methods 
 * which are deprecated in WALTZ, and tagged with @Deprecated annotations.
 */
public interface DSProvider extends DSAPInterface {

	/**
	 * The only method here that takes two DSObject values instead of string identifiers.
	 */
	@Deprecated
	public boolean hasSocialConnection ( DSObject userA, DSObject userB ) throws DSException ;

	@Deprecated
	public DSObject searchAccountByExactLoginUserNameMatch(String name) throws DSException;

	/**
	 * Overloaded with the next method: this form takes a user id, the other a member id plus an
	 * int type.
	 */
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId ( String userId ) throws DSException ;
	
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId ( String memberId, int type ) throws DSException ;

	/**
	 * Returns a DSCommunityCollection instead of an array, and takes an int role.
	 */
	@Deprecated
	public DSCommunityCollection searchCommunitiesByMemberIdAndRole( String memberId, int role ) throws DSException ;

	/**
	 * The legacy substring queries take a long limit, while the DSAPInterface name searches take
	 * none.
	 */
	@Deprecated
	public DSObject[] searchCommunitiesByNameSubstringQuery ( String query, long limit ) throws DSException ;

	@Deprecated
	public DSObject searchCommunityByExactIdMatch( String id ) throws DSException ;
	
	@Deprecated
	public DSObject searchCommunityByExactNameMatch( String name )  throws DSException;
	
	@Deprecated
	public DSObject searchDSObjectByExactIdMatch(String id, int type ) throws DSException;

	/**
	 * Three overloads of the same query: the base form, then one with an added String source, then
	 * one that also adds an int scope.
	 */
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long limit ) throws DSException ;

	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long limit, String source ) throws DSException ;
	
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String name, int type, long limit, String source, int scope ) throws DSException ;

	@Deprecated
	public DSObject searchGroupByExactIdMatch(String id) throws DSException ;

	@Deprecated
	public DSObject searchGroupByExactDNMatch(String dn ) throws DSException ;
	
	@Deprecated
	public DSObject searchGroupByExactNameMatch( String name ) throws DSException ;
	
	/**
	 * The next overload adds a boolean acl to these arguments; the same four arguments appear in
	 * invalidateGroupEntitiesByMemberId.
	 */
	@Deprecated
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String memberId, int type, int scope) throws DSException ;

	@Deprecated
	public DSGroupEntityCollection searchGroupEntitiesByMemberId( String memberId, int type, int scope, boolean acl ) throws DSException ;
	
	@Deprecated
	public DSObject[] searchGroupEntitiesByNameSubstringQuery ( String name, int scope, long limit ) throws DSException ;
	
	@Deprecated
	public DSObject searchGroupEntityByExactIdMatch ( String id, int type ) throws DSException ;
	
	@Deprecated
	public DSObject[] searchGroupsByMemberId (String memberId) throws DSException ;
	
	@Deprecated
	public DSObject[] searchGroupsByNameSubstringQuery( String name, long limit ) throws DSException ;
	
	@Deprecated
	public DSObject [] searchMembersByCommunityId( String id ) throws DSException ;
	
	@Deprecated
	public DSObject [] searchMembersByCommunityId( String id, int type ) throws DSException ;

	/**
	 * Takes a long userLimit; the following overload adds the boolean acl.
	 */
	@Deprecated
	public DSObject[] searchMembersByGroupEntityId ( String id, int type, int scope, long userLimit ) throws DSException ;

	@Deprecated
	public DSObject [] searchMembersByGroupEntityId ( String id, int type, int scope, long userLimit, boolean acl ) throws DSException ;
	
	@Deprecated
	public DSObject[] searchMembersByGroupId ( String id ) throws DSException ;
	
	@Deprecated
	public DSObject searchObjectByExactIdMatch ( String id ) throws DSException ;

	@Deprecated
	public DSObject searchOrganizationByExactURLMatch( String domain ) throws DSException ;
	
	@Deprecated
	public DSObject searchUserAccountByExactLoginUserIdMatch ( String userId ) throws DSException ;
	
	@Deprecated
	public DSObject searchUserByExactDNMatch( String dn ) throws DSException ;

	@Deprecated
	public DSObject searchUserByExactEmailMatch (String email) throws DSException ;

	/**
	 * Adds a source String, as one searchDSObjectByNameSubstringQuery overload and
	 * searchUserByExactLoginUserNameMatch also do.
	 */
	@Deprecated
	public DSObject searchUserByExactEmailMatch (String email, String source) throws DSException ;

	@Deprecated
	public DSObject searchUserByExactIdMatch ( String id) throws DSException ;

	@Deprecated
	public DSObject searchUserByExactLoginUserIdMatch ( String userId ) throws DSException ;

	@Deprecated
	public DSObject searchUserByExactLoginUserNameMatch(String name, String source) throws DSException;

	@Deprecated
	public DSObject searchUserByExactNameMatch ( String name ) throws DSException ;

	@Deprecated
	public DSObject[] searchUserByLoginNameSubstringQuery( String name, long limit ) throws DSException ;

	@Deprecated
	public DSObject[] searchUsersByNameSubstringQuery ( String name, long limit ) throws DSException ;
	
	@Deprecated
	public DSObject searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch ( String loginUserId, String orgId ) throws DSException ;

	/**
	 * Overloads the two-argument flushUserByIDCache inherited from DSSPInterface; only this
	 * one-argument form is deprecated.
	 */
	@Deprecated
	public void flushUserByIDCache(String userid) throws DSException;
	
	/**
	 * Both invalidate and validate take the same id and int type pair as
	 * searchDSObjectByExactIdMatch.
	 */
	@Deprecated
	public void invalidateDSObjectByExactIdMatch(String id, int type) throws DSException;
	
	@Deprecated
	public void validateDSObjectByExactIdMatch(String id, int type) throws DSException;
	
	@Deprecated
	public void invalidateUserByExactLoginUserNameMatch(String id) throws DSException;
	
	@Deprecated
	public void invalidateGroupEntitiesByMemberId(String id, int type, int scope, boolean acl) throws DSException;

	/**
	 * Returns a single String, whereas the inherited getUserEntitlements returns a list and takes
	 * an override flag.
	 */
	@Deprecated
    public String getUserEntitlement( String userId ) throws DSException;

	/**
	 * Returns an array, whereas the inherited getVisitingOrganizations returns a list.
	 */
	@Deprecated
    public String[] getUserVisitorOrgs(String userId) throws DSException;
    
	@Deprecated
    public boolean isUserInOrg( String userId, String orgId ) throws DSException;

	/**
	 * Overloads the DSAPInterface findUserByPrincipal(unique_name, orgid); only this form without
	 * an org id is deprecated.
	 */
	@Deprecated
	public DSObject findUserByPrincipal(String uniquePrincipal) throws DSException;

}
