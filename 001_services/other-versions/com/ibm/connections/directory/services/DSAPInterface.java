/*
 * Declares the lookup API of the directory services: finders that return one DSObject and searches
 * that return lists of strings, each able to throw DSException. It extends DSSPInterface, so an
 * implementer must also supply the cache-flush and entitlement methods, and DSProvider builds on
 * it in turn.
 */
package com.ibm.connections.directory.services;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;

import java.util.List;

public interface DSAPInterface extends DSSPInterface {

	public DSObject findOrganizationByURL( String entity_url ) throws DSException;
	
	public DSObject findOrganizationByID ( String entity_id ) throws DSException;
	
	/**
	 * User, community and group lookups take an orgid with the key, except the DN-based
	 * findUserByDN and findGroupByDN.
	 */
	public DSObject findUserByID (String uuid, String orgid) throws DSException;

	public DSObject findUserByEmail (String email, String orgid) throws DSException;

	public List<String> findUsersByName (String query, String orgid) throws DSException;

	public DSObject findUserByPrincipal (String unique_name, String orgid) throws DSException;
	
	public DSObject findUserByDN (String dn) throws DSException;
	
	public DSObject findCommunityByID (String entity_id, String orgid) throws DSException;

	public List<String> findCommunitiesByName (String query, String orgid) throws DSException;
	
	public List<String> findCommunitiesByMember (String uuid, String orgid) throws DSException;
	
	public List<String> findCommunitiesByOwner (String uuid, String orgid) throws DSException;

	public DSObject findGroupByID (String entity_id, String orgid) throws DSException;

	public DSObject findGroupByDN (String unique_name) throws DSException;
	
	public List<String> findGroupsByName (String query, String orgid) throws DSException;
	
	/**
	 * The boolean nested flag appears only here and in findMembersByGroup; the community searches
	 * have no such flag.
	 */
	public List<String> findGroupsByMember (String uuid, String orgid, boolean nested) throws DSException;
	
	public List<String> findMembersByCommunity (String entity_id, String orgid) throws DSException;

	public List<String> findMembersByGroup (String entity_id, String orgid, boolean nested) throws DSException;
	
	public List<String> findOwnersByCommunity (String entity_id, String orgid) throws DSException;
	
	public DSObject findPolicyByID (String policy_id ) throws DSException;

	public DSObject findVirtualContainerByID (String container_id ) throws DSException;

	/**
	 * Unlike every other list search here, this one takes no orgid.
	 */
	public List<String> findVirtualContainersByMember (String uuid) throws DSException;
	
}
