/*
 * Implements the directory provider on top of three shared service components. User lookups go to
 * the VMM user service, group lookups to the VMM group service, and community, virtual-container
 * and container lookups to the WCI community service. Most methods delegate directly, and several
 * drop orgID because the called service takes none. The membership queries combine calls: they
 * resolve the starting object by ID, read its DN, fetch related DNs from the group service, then
 * map each DN back to an ID through this class's own lookup methods, so a subclass that overrides
 * those lookups changes these results too.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.VMMGroupServices;
import com.ibm.connections.directory.services.component.VMMUserServices;
import com.ibm.connections.directory.services.component.WCICommServices;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VMMServiceProvider extends WaltzServiceProvider implements DSProvider {
	
	/**
	 * Static, so each is fetched once when the class initializes and shared by all instances,
	 * including subclasses.
	 */
	protected static final VMMUserServices    _vmmUserServices  = VMMUserServices.getInstance();
	protected static final VMMGroupServices   _vmmGroupServices  = VMMGroupServices.getInstance();
	protected static final WCICommServices     _wciCommServices = WCICommServices.getInstance(); 

	private static Logger LOGGER = LoggerFactory.getLogger(VMMServiceProvider.class);
	
	public VMMServiceProvider() {
	}
	
	public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException {
		
		return _wciCommServices.findCommunitiesByMember(userID, orgID);
	}

	public List<String> findCommunitiesByName(String name, String orgID) throws DSException {

		return _wciCommServices.findCommunitiesByName(name, orgID);
	}

	public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException {
		
		return _wciCommServices.findCommunitiesByOwner(userID, orgID);
	}

	public DSObject findCommunityByID(String communityID, String orgID) throws DSException {

		return _wciCommServices.findCommunityByID(communityID, orgID);
	}
	
	/**
	 * Resolves a container to a community object carrying the suffix as its ID and type code 32;
	 * for example "ABCDEFGHc1" becomes community ID "c1". An ID shorter than eight characters
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	public DSObject findContainerByID(String containerID) throws DSException {
		
		// strip the 8-character container prefix to get the community ID
		String communityId = containerID.substring(8);
		DSObject dsObject = new DSObject();
		// The suffix "a" yields an empty object without calling the community service; any other
		// suffix is looked up with a null orgID.
		if ("a".equals(communityId)){
			dsObject = new DSObject();
		} else {
			dsObject = _wciCommServices.findCommunityByID(communityId,null);			
		}
		
		// A null result from the community service is returned as is, with no ID or type set.
		if (dsObject != null) {
			dsObject.set_id(communityId);
			dsObject.set_type(32);
		}

		return dsObject;
	}

	
	public DSObject findGroupByDN(String groupDN) throws DSException {
		
		return _vmmGroupServices.findGroupByDN(groupDN);
	}
	
	
	public DSObject findGroupByID(String groupID, String orgID) throws DSException {

		return _vmmGroupServices.findGroupByID(groupID);
	}
	
	/**
	 * Returns group IDs and never null: the list is empty when the user is the configured admin,
	 * is not found, or has no DN.
	 */
	public List<String> findGroupsByMember(String userID, String orgID, boolean isNested) throws DSException {

		List<String> idList = new ArrayList<String>();
		
		// Skips every lookup when the user ID equals the configured admin ID; once an admin ID is
		// set, a null userID throws NullPointerException here.
		if ((ConfigHelper.get_dsxAdminID() != null) &&
				    (userID.equals(ConfigHelper.get_dsxAdminID()))) {
			LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + 
						  ConfigHelper.get_dsxAdmin());
			return idList;
		}

		DSObject dsMemberObj = findUserByID(userID, orgID);
		if (dsMemberObj != null) {
			
			String memberDN = dsMemberObj.get_dn();
			if (memberDN != null) {

				String[] groupDNs = new String[0];
				// isNested chooses between nested and direct memberships from the group service.
				if (isNested) {
					groupDNs = _vmmGroupServices.findNestedGroupsByMember(memberDN);
				} else {
					groupDNs = _vmmGroupServices.findDirectGroupsByMember(memberDN);
				}
				
				// Each DN is resolved back to an ID, and DNs with no matching group are dropped,
				// so the result can be shorter than groupDNs.
				for(String groupDN : groupDNs) {
					DSObject dsGroupObj = this.findGroupByDN(groupDN);
					if (dsGroupObj != null) {
						idList.add(dsGroupObj.get_id());
					}
				}
			}
			
		}

		return idList;
	}

	public List<String> findGroupsByName(String name, String orgID) throws DSException {
		
		return _vmmGroupServices.findGroupsByName(name);
	}

	public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException {

		List<String> idList = new ArrayList<String>();
		
		// The community is looked up first so an unknown ID returns an empty list without querying
		// members.
		DSObject dsCommObj = findCommunityByID(communityID, orgID);
		if (dsCommObj != null) {
			
			idList = _wciCommServices.findMembersByCommunity(communityID,orgID);
		}

		return idList;
	}

	public List<String> findMembersByGroup(String groupID, String orgID, boolean isNested) throws DSException {

		List<String> idList = new ArrayList<String>();
			
		// Mirrors findGroupsByMember in reverse: group ID to DN, member DNs from the group
		// service, then each DN to a user ID, skipping DNs that resolve to no user.
		DSObject dsGroupObj = findGroupByID(groupID, orgID);
		if (dsGroupObj != null) {
			
			String groupDN = dsGroupObj.get_dn();
			if (groupDN != null) {
				
				String[] userDNs = new String[0];
				if (isNested) {
					userDNs = _vmmGroupServices.findNestedMembersByGroup(groupDN);
				} else {
					userDNs = _vmmGroupServices.findDirectMembersByGroup(groupDN);
				}
				
				for(String userDN : userDNs) {
					DSObject dsUserObj = this.findUserByDN(userDN);
					if (dsUserObj != null) {
						idList.add(dsUserObj.get_id());
					}
				}
			}

		}

		return idList;
	}

	/**
	 * Returns null for every orgID; this provider resolves no organizations.
	 */
	public DSObject findOrganizationByID(String orgID) throws DSException {
		
		return null;
	}	
	
	public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException {

		List<String> idList = new ArrayList<String>();
		
		// Same existence check as findMembersByCommunity, giving an empty list for unknown
		// communities.
		DSObject dsCommObj = findCommunityByID(communityID, orgID);
		if (dsCommObj != null) {
			
			idList = _wciCommServices.findOwnersByCommunity(communityID,orgID);
		}

		return idList;

	}

	/**
	 * Returns null for every policyID.
	 */
	public DSObject findPolicyByID(String policyID) throws DSException {
		
		return null;
	}

	
	public DSObject findUserByDN(String userDN) throws DSException {

		return _vmmUserServices.findUserByDN(userDN);
	}
	
	public DSObject findUserByEmail(String email, String orgID) throws DSException {

		return _vmmUserServices.findUserByEmail(email);
	}

	public DSObject findUserByID(String userID, String orgID) throws DSException {

		return _vmmUserServices.findUserByID(userID);
	}

	public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException {

		return _vmmUserServices.findUserByPrincipal(userPrincipal);
	}	

	public List<String> findUsersByName(String name, String orgID) throws DSException {
		
		return _vmmUserServices.findUsersByName(name);
	}
	
	public DSObject findVirtualContainerByID(String vcID) throws DSException {
		
		return _wciCommServices.findVirtualContainerByID(vcID);
	}
	
	public List<String> findVirtualContainersByMember(String userID) throws DSException {
		
		
		return _wciCommServices.findVirtualContainersByMember(userID);
	}
	
	/**
	 * Cache flushes go to the component that serves the matching lookup; the user flushes do not
	 * pass orgID on.
	 */
	public void flushCommunityByIDCache(String communityID) throws DSException {
		
		_wciCommServices.flushCommunityByIDCache(communityID);
	}
	
	public void flushGroupByIDCache(String groupID) throws DSException {

		_vmmGroupServices.flushGroupByIDCache(groupID);
	}

	public void flushUserByIDCache(String userID, String orgID) throws DSException { 
		
		_vmmUserServices.flushUserByIDCache(userID);
	}
	
	public void flushUserByPrincipalCache(String userPrincipal, String orgID) throws DSException {
		
		_vmmUserServices.flushUserByPrincipalCache(userPrincipal);
	}
}
