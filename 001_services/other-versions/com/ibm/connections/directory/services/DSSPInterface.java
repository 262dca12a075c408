/*
 * Forms the base of the provider contract: DSAPInterface extends it and DSProvider extends that,
 * so the class DSProviderFactory loads must implement these methods too.
 */
package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

/*
 * Cache flushing and entitlement APIs of the directory services.
 */
public interface DSSPInterface {

	public void flushOrganizationByIDCache( String entity_id ) throws DSException;;

	/**
	 * The user id, email and principal flushes take an orgid; the DN, organization, community,
	 * group and policy flushes take only the key.
	 */
	public void flushUserByIDCache(String uuid, String orgid ) throws DSException;

	public void flushUserByEmailCache(String email, String orgid) throws DSException;

	public void flushUserByDNCache ( String dn ) throws DSException;
	
	public void flushUserByPrincipalCache(String unique_name, String orgid) throws DSException;

	public void flushCommunityByIDCache(String entity_id) throws DSException;

	public void flushGroupByIDCache(String entity_id ) throws DSException;

	public void flushGroupByDNCache(String unique_name ) throws DSException;
	
	public void flushCommunitiesByMemberCache(String uuid ) throws DSException;

	public void flushGroupsByMemberCache(String uuid ) throws DSException;

	public void flushPolicyByIDCache(String policy_id ) throws DSException;
	
	/**
	 * override is a Boolean object rather than a primitive, so null is a legal argument.
	 */
	public List<String> getUserEntitlements ( String uuid, Boolean override ) throws DSException;
	
	public List<String> getVisitingOrganizations ( String uuid ) throws DSException;

}
