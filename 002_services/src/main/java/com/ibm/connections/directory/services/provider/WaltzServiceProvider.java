/*
 * Implements the DSProvider directory contract as a set of primary find and flush methods, with
 * the deprecated search, invalidate and validate calls built as thin adapters over them. Most
 * deprecated list searches first fetch a list of IDs (by member, owner, name or group) and then
 * resolve each ID to a DSObject with a find-by-ID call, collecting the results into an array. The
 * by-ID search and invalidate calls dispatch on an integer object type to the matching find or
 * flush method. Deprecated calls whose signature has no organisation pass a null orgID. The class
 * keeps no instance state; the only shared member is the static logger.
 */
package com.ibm.connections.directory.services.provider;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.component.DSSocialConnectionServices;
import com.ibm.connections.directory.services.data.DSCommunityCollection;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.exception.DSNotImplementedException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every DSProvider method is either answered here directly or mapped onto another method of this
 * class, so changing a find or flush method changes every deprecated caller routed to it.
 */
public class WaltzServiceProvider  implements DSProvider
{
	/**
	 * Used only by searchGroupEntitiesByMemberId, for debug tracing of its inputs, branches and
	 * results.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(WaltzServiceProvider.class);
	
	/**
	 * Needs no setup, since there are no instance fields to initialise.
	 */
	public WaltzServiceProvider() 
	{
	}
	
	@Override
	public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findCommunitiesByName(String name, String orgID) throws DSException
	{
		// The two-argument form fixes the result cap at 300 by passing that limit to the
		// three-argument overload; the group and user name lookups use the same default.
		return findCommunitiesByName(name, orgID, 300);
	}

	@Override
	public List<String> findCommunitiesByName(String name, String orgID, int max) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findCommunityByID(String communityID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findGroupByDN(String groupDN) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findGroupByID(String groupID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findGroupsByMember(String userID, String orgID, boolean isNested) throws DSException
	{		
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findGroupsByName(String name, String orgID) throws DSException
	{
		// Same 300 default as the community name lookup.
		return findGroupsByName(name, orgID, 300);
	}

	@Override
	public List<String> findGroupsByName(String name, String orgID, int max) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findMembersByGroup(String groupID, String orgID, boolean isNested) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findOrganizationByID(String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findOrganizationByURL(String orgURL) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findPolicyByID(String policyID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findUserByDN(String userDN) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findUserByEmail(String email, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findUserByID(String userID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	@Deprecated
	public DSObject findUserByPrincipal(String userPrincipal) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findUsersByName(String name, String orgID) throws DSException
	{
		// Same 300 default as the community and group name lookups.
		return findUsersByName(name, orgID, 300);
	}
	
	@Override
	public List<String> findUsersByName(String name, String orgID, int max) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public DSObject findVirtualContainerByID(String vcID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public List<String> findVirtualContainersByMember(String userID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushCommunitiesByMemberCache(String userID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushCommunitiesByOwnerCache(String userID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushCommunityByIDCache(String communityID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushGroupByDNCache(String groupDN) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushGroupByIDCache(String userID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushGroupsByMemberCache(String userID) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public void flushMembersByCommunityCache(String communityID) throws DSException
	{
		throw new DSNotImplementedException();	
	}
	
	@Override
	public void flushOrganizationByIDCache(String orgID) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	public void flushOwnersByCommunityCache(String communityID) throws DSException
	{
		throw new DSNotImplementedException();	
	}
	
	@Override
	public void flushPolicyByIDCache(String userID) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public void flushUserByDNCache(String userDN) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public void flushUserByEmailCache(String email, String orgID) throws DSException
	{
		throw new DSNotImplementedException();	
	}
	
	@Override
	public void flushUserByIDCache(String userID, String orgID) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public void flushUserByPrincipalCache(String userPrincipal, String orgID) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	@Deprecated
	public void flushUserCacheByID(String userID) throws DSException
	{
		throw new DSNotImplementedException();	
	}
	
	@Override
	@Deprecated
	public String getUserEntitlement(String userID) throws DSException 
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public List<String> getUserEntitlements(String userID, Boolean viaBSS) throws DSException
	{
		throw new DSNotImplementedException();	
	}

	@Override
	@Deprecated
	public String[] getUserVisitorOrgs(String userID) throws DSException 
	{
		throw new DSNotImplementedException();	
	}

	@Override
	public List<String> getVisitingOrganizations(String userID) throws DSException
	{
		throw new DSNotImplementedException();	
	}
			
	@Override
	@Deprecated
	public boolean hasSocialConnection(DSObject source, DSObject target) throws DSException
	{
		// Goes to the shared DSSocialConnectionServices singleton rather than to any find method
		// of this class.
		return DSSocialConnectionServices.getInstance().hasSocialConnection(source, target);
	}

	@Override
	@Deprecated
    public void invalidateDSObjectByExactIdMatch(String id, int objectType) throws DSException 
    {
		// Maps the object type onto the flush method for the kind that
		// searchDSObjectByExactIdMatch looks up for that type: 2 community, 1 group, 8
		// organization, 16 policy, and 0, 20 or 24 user. Type 32, which that lookup sends to
		// virtual containers, has no case here and falls into the default, so nothing is flushed.
		switch (objectType) 
		{
			case 2:
				this.flushCommunityByIDCache(id);
				break;
	
			case 1:
				this.flushGroupByIDCache(id);
				break;
	
			case 8:
				this.flushOrganizationByIDCache(id);
				break;
				
			case 16:
				this.flushPolicyByIDCache(id);
				break;
				
			case 0:
			case 20:
			case 24:
				// This signature carries no organisation, so the user flush gets a null orgID.
				this.flushUserByIDCache(id, null);
				break;
				
			default:
				break;
		}
	}

	@Override
	@Deprecated
	public void invalidateGroupEntitiesByMemberId(String id, int role, int objectType, boolean recursion) throws DSException 
	{
		// Only types 2 and 1 have a branch, and there is no default; any other type flushes
		// nothing.
		switch (objectType) 
		{
			case 2:
				this.flushCommunitiesByMemberCache(id);
				break;

			case 1:
				this.flushGroupsByMemberCache(id);
				break;
		}
	}
	
	@Override
	@Deprecated
	public void invalidateUserByExactLoginUserNameMatch(String userPrincipal) throws DSException 
	{
		// Flushes by principal with a null orgID, the same key that
		// searchUserAccountByExactLoginUserIdMatch and the other principal searches look up.
		this.flushUserByPrincipalCache(userPrincipal, null);	
	}
	
	@Override
	@Deprecated
	public boolean isUserInOrg(String userID, String orgID) throws DSException 
	{
		throw new DSNotImplementedException();
	}

	@Override
	@Deprecated
	public DSObject searchAccountByExactLoginUserNameMatch(String userPrincipal) throws DSException
	{
		// Same lookup as searchUserAccountByExactLoginUserIdMatch and
		// searchUserByExactLoginUserIdMatch: principal with a null orgID.
		return findUserByPrincipal(userPrincipal, null);
	}
	
	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId(String id) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// The result is built in two passes, member communities first and then owned ones. Each ID
		// is resolved with findCommunityByID and null results are skipped. Nothing removes
		// duplicates, so a community returned by both ID lookups appears twice.
		idList = findCommunitiesByMember(id, null);
		DSObject dsObject;
		
		for(String communityID : idList)
		{
			dsObject = findCommunityByID(communityID, null);
			if (dsObject != null)
			{
				dsObjList.add(dsObject);	
			}
		} 
		
		idList = findCommunitiesByOwner(id, null);
		
		for(String communityID : idList)
		{
			dsObject = findCommunityByID(communityID, null);
			if (dsObject != null)
			{
				dsObjList.add(dsObject);	
			}
		} 
		// The array is sized to the list, so no hits give a zero-length array, never null.
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByMemberId(String id, int role) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// The role is tested against both predicates independently. A role that satisfies both
		// collects member communities and then owned ones into the same list, in that order; a
		// role that satisfies neither returns an empty array.
		if (DSObject.CommunityRole.isMemberRole(role))
		{
			// Members
			idList = findCommunitiesByMember(id, null);
			DSObject dsObject;
			
			for(String communityID : idList)
			{
				dsObject = findCommunityByID(communityID, null);
				if (dsObject != null)
				{
					dsObjList.add(dsObject);	
				}
			} 
		}   
		
		if (DSObject.CommunityRole.isOwnerRole(role))
		{	
			// Owners
			idList = findCommunitiesByOwner(id, null);
			DSObject dsObject;
			
			for(String communityID : idList)
			{
				dsObject = findCommunityByID(communityID, null);
				if (dsObject != null)
				{
					dsObjList.add(dsObject);	
				}
			} 
		}
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}
	
	@Override
	@Deprecated
	public DSCommunityCollection searchCommunitiesByMemberIdAndRole(String id, int role) throws DSException
	{
		DSCommunityCollection results = new DSCommunityCollection();
		// Role 3 and object type 2 route searchGroupEntitiesByMemberId into its community branch.
		// Only the entries stored under the caller's role are then copied into the result.
		DSGroupEntityCollection collection = searchGroupEntitiesByMemberId(id, 3, 2);
		// If no collection comes back, the freshly created, empty DSCommunityCollection is
		// returned as is.
		if (collection != null)
		{
			results.setCommunitiesByRole(role, collection.getGroupEntitiesByRole(role));
		}
		return results;
	}

	@Override
	@Deprecated
	public DSObject[] searchCommunitiesByNameSubstringQuery(String name, long limit) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		// Names go through the two-argument lookup, so the ID list is subject to the 300 default;
		// null resolutions are skipped.
		List<String> idList = findCommunitiesByName(name, null);
		DSObject dsObject;
		
		for(String id : idList)
		{
			dsObject = findCommunityByID(id, null);
			if (dsObject != null)
			{
				dsObjList.add(dsObject);	
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject searchCommunityByExactIdMatch(String id) throws DSException
	{
		// Same result as searchDSObjectByExactIdMatch with object type 2.
		return this.findCommunityByID(id, null);
	}

	@Override
	@Deprecated
	public DSObject searchCommunityByExactNameMatch(String name) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	@Deprecated
	public DSObject searchDSObjectByExactIdMatch(String id, int objectType) throws DSException
	{
		// Starts as null, so an object type with no case returns null rather than throwing.
		DSObject dsObject = null;
		
		// Same type routing as invalidateDSObjectByExactIdMatch, with one addition: 32 resolves
		// through findVirtualContainerByID.
		switch (objectType) 
		{
			case 2:
				dsObject = this.findCommunityByID(id, null);
				break;
				
			case 1:
				dsObject = this.findGroupByID(id, null);
				break;

			case 8:
				dsObject = this.findOrganizationByID(id);
				break;
				
			case 16:
				dsObject = this.findPolicyByID(id);
				break;
				
			case 0:
			case 20:
			case 24:
				dsObject = this.findUserByID(id, null);
				break;
	
			case 32:
				dsObject = this.findVirtualContainerByID(id);
				break;
				
			default:
				break;
		}
		return dsObject;
	}

	@Override
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String subname, int objectType, long limit) throws DSException
	{
		// Chains down through the overloads: this one adds a null orgID and the next adds a scope
		// of 0, so all three share the five-argument body.
		return searchDSObjectByNameSubstringQuery(subname, objectType, limit, null);
	}
	
	@Override
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String subname, int objectType, long limit, String orgID) throws DSException
	{
		return searchDSObjectByNameSubstringQuery(subname, objectType, limit, orgID, 0);
	}
	
	@Override
	@Deprecated
	public DSObject[] searchDSObjectByNameSubstringQuery(String name, int objectType, long limit, String orgID, int scope ) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// Only types 2, 1 and 0/20/24 are searched; any other type yields an empty array. Each
		// resolved object is added without a null check, so a null lookup result lands in the
		// array. Here orgID is passed to both the name lookup and the ID lookup.
		switch (objectType) 
		{
			case 2:
				idList = this.findCommunitiesByName(name, orgID);
				for (String id : idList) 
				{
					dsObjList.add(this.findCommunityByID(id, orgID));
				}
				break;

			case 1:
				idList = this.findGroupsByName(name, orgID);
				for (String id : idList) 
				{
					dsObjList.add(this.findGroupByID(id, orgID));
				}
				break;

			case 0:
			case 20:
			case 24:
				idList = this.findUsersByName(name, orgID);
				for (String id : idList) 
				{
					dsObjList.add(this.findUserByID(id, orgID));
				}
				break;
		}

		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject searchGroupByExactDNMatch(String groupDN) throws DSException
	{
		return findGroupByDN(groupDN);
	}

	@Override
	@Deprecated
	public DSObject searchGroupByExactIdMatch(String groupID) throws DSException
	{
		// Same result as searchDSObjectByExactIdMatch with object type 1.
		return this.findGroupByID(groupID, null);
	}

	@Override
	@Deprecated
	public DSObject searchGroupByExactNameMatch(String name) throws DSException
	{
		throw new DSNotImplementedException();
	}

	@Override
	@Deprecated
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String id, int role, int objectType) throws DSException
	{
		// Defaults isNested to false, which matters for the group branch.
		return searchGroupEntitiesByMemberId(id, role, objectType, false);
	}
	
	@Override
	@Deprecated
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String userID, int role, int objectType, boolean isNested) throws DSException
	{	
		LOGGER.debug("WALTZ: ======Entering searchGroupEntitiesByMemberId()===================================================");
		LOGGER.debug("WALTZ: userID = " + userID + ", role" + role + ", objectType = " + objectType + ", isNested = " + isNested);
		// The same collection is returned on every path, including the early exit, so callers
		// always get a non-null DSGroupEntityCollection.
		DSGroupEntityCollection relationship = new DSGroupEntityCollection();

		// No lookup is made for the DSX admin
		if ((ConfigHelper.get_dsxAdminID() != null) && userID.equals(ConfigHelper.get_dsxAdminID())) 
		{
			LOGGER.debug("WALTZ: NO-RPC when search Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());
			LOGGER.debug("WALTZ: ======Exiting searchGroupEntitiesByMemberId()===================================================");
			return relationship;
		}
				
		List<String> idList = new ArrayList<String>();
		DSObject[] dsObjArray = DSConstants.EMPTY_DSOBJECT_ARRAY;

		switch (objectType) 
		{
			case 1:
				LOGGER.debug("WALTZ: SEARCHING GROUP MEMBERSHIP FOR USER, ID = " + userID);
				// Group branch: isNested is passed through to the membership lookup, and every
				// group ID is resolved with findGroupByID, keeping null results. The array is
				// stored under role key 2.
				idList = this.findGroupsByMember(userID, null, isNested); 
				
				// With no group IDs, addGroupEntitiesByRole is never called, so no role entry is
				// added at all.
				if (idList.size() > 0)
				{
					List<DSObject> dsObjList = new ArrayList<DSObject>();
		
					for(String groupID : idList)
					{	
						LOGGER.debug("WALTZ: SEARCHING GROUP MEMBERSHIP RESULT = " + idList.toString());
						dsObjList.add(this.findGroupByID(groupID, null));
					}
					dsObjArray = dsObjList.toArray(new DSObject[dsObjList.size()]);
					relationship.addGroupEntitiesByRole(2, dsObjArray);	
		
				} 
				
				LOGGER.debug("WALTZ: GROUP-MEMBERSHIP = " + relationship.toString());
				break;
				
			// Types 2, 32 and 33 share this branch. The member object is looked up and set before
			// either role test, so it is set even when neither role applies.
			case 2:
			case 32:
			case 33:
			{
				DSObject dsMemberObj = this.findUserByID(userID, null);
				relationship.setMember(dsMemberObj);
				
				// Owned communities are stored under key 1 and joined ones under key 2. A role
				// that passes both tests runs two separate findCommunityByID passes, so a
				// community that is both owned and joined appears under both keys.
				if (DSObject.CommunityRole.isOwnerRole(role))
				{
					LOGGER.debug("WALTZ: SEARCHING COMMUNITY OWNERSHIP FOR USER, ID = " + userID);
					idList = this.findCommunitiesByOwner(userID, null); 
					
					if (idList.size() > 0)
					{
						List<DSObject> dsObjList = new ArrayList<DSObject>();

						for(String communityID : idList)
						{
							LOGGER.debug("WALTZ: SEARCHED COMMUNITY OWNERSHIP WITH RESULT = " + idList.toString());
							dsObjList.add(this.findCommunityByID(communityID, null));
						}	
						dsObjArray = dsObjList.toArray(new DSObject[dsObjList.size()]);
						relationship.addGroupEntitiesByRole(1, dsObjArray);	
					} 
				}

				if (DSObject.CommunityRole.isMemberRole(role))
				{
					// Determine the communities that the user is a member of
					LOGGER.debug("WALTZ: SEARCHING COMMUNITY MEMBERSHIP FOR USER, ID = " + userID);
					idList = this.findCommunitiesByMember(userID, null);
					List<DSObject> dsObjList = new ArrayList<DSObject>();
					
					if (idList.size() > 0)
					{
						for(String communityID : idList)
						{
							LOGGER.debug("WALTZ: SEARCHED COMMUNITY MEMBERSHIP WITH RESULT = " + idList.toString());
							dsObjList.add(this.findCommunityByID(communityID, null));
						}
						dsObjArray = dsObjList.toArray(new DSObject[dsObjList.size()]);
						relationship.addGroupEntitiesByRole(2, dsObjArray);
					} 
				}
				break;
			}
			default:
				break;
		}
		LOGGER.debug("WALTZ: ======Exiting searchGroupEntitiesByMemberId()===================================================");
		return relationship;
	}

	@Override
	@Deprecated
	public DSObject[] searchGroupEntitiesByNameSubstringQuery(String name, int objectType, long limit) throws DSException
	{
		return searchDSObjectByNameSubstringQuery(name, objectType, limit);
	}

	@Override
	@Deprecated
	public DSObject searchGroupEntityByExactIdMatch(String id, int objectType) throws DSException
	{
		return searchDSObjectByExactIdMatch(id, objectType);
	}

	@Override
	@Deprecated
	public DSObject[] searchGroupsByMemberId(String userID) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		// Asks for nested membership and skips null lookups.
		List<String> idList = findGroupsByMember(userID, null, true); 
		DSObject dsObject;
		
		for(String groupID : idList)
		{
			dsObject = findGroupByID(groupID, null);
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 

		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchGroupsByNameSubstringQuery(String name, long limit) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = findGroupsByName(name, null);
		DSObject dsObject;
		
		for(String groupID : idList)
		{
			dsObject = findGroupByID(groupID, null);
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchMembersByCommunityId(String communityID) throws DSException
	{	
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		// Members come first and owners after, each resolved with findUserByID and filtered for
		// null. A user who is both member and owner appears twice.
		List<String> idList = findMembersByCommunity(communityID, null);
		DSObject dsObject;
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		
		idList = findOwnersByCommunity(communityID, null);
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}
		
	@Override
	@Deprecated
	public DSObject[] searchMembersByCommunityId(String communityID, int role) throws DSException
	{	
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		
		// Each role test is independent, as in searchCommunitiesByMemberId(String, int). A role
		// passing both lists members before owners, and one passing neither returns an empty
		// array.
		if (DSObject.CommunityRole.isMemberRole(role))
		{
			List<String> idList = findMembersByCommunity(communityID, null);
			DSObject dsObject;
		
			for(String userID : idList)
			{
				dsObject = findUserByID(userID, null);
			
				if (dsObject != null)
				{
					dsObjList.add(dsObject);
				}
			} 
		}
		
		if (DSObject.CommunityRole.isOwnerRole(role))
		{
			List<String> idList = findOwnersByCommunity(communityID, null);
			DSObject dsObject;
				
			for (String userID : idList)
			{
				dsObject = findUserByID(userID, null);
				
				if (dsObject != null)
				{
					dsObjList.add(dsObject);
				}
			} 
		}
		
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchMembersByGroupEntityId(String id, int role, int objectType, long limit) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// Community member and owner IDs are appended to one list before any user is resolved, so
		// member entries precede owner entries. Group type 1 requests nested membership, and any
		// other type leaves the list empty, giving an empty array.
		switch (objectType) 
		{
			case 2:
				if (DSObject.CommunityRole.isMemberRole(role))
				{
					idList.addAll(findMembersByCommunity(id, null));	
				}
				
				if (DSObject.CommunityRole.isOwnerRole(role))
				{
					idList.addAll(findOwnersByCommunity(id, null));
				}
				break;

			case 1:
				idList = this.findMembersByGroup(id, null, true);
				break;
		}
		
		DSObject dsObject;
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchMembersByGroupEntityId(String id, int role, int objectType, long limit, boolean isNested) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// Mirrors the four-argument form step for step, so a change to one should be made to both.
		switch (objectType) 
		{
			case 2:
				if (DSObject.CommunityRole.isMemberRole(role))
				{
					idList.addAll(findMembersByCommunity(id, null));	
				}
				
				if (DSObject.CommunityRole.isOwnerRole(role))
				{
					idList.addAll(findOwnersByCommunity(id, null));
				}
				break;

			case 1:
				idList = this.findMembersByGroup(id, null, true);
				break;
		}
		
		DSObject dsObject;
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject[] searchMembersByGroupId(String id) throws DSException
	{
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// Nested membership is requested, and users whose lookup returns null are dropped.
		idList = findMembersByGroup(id, null, true);
		DSObject dsObject;
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}

	@Override
	@Deprecated
	public DSObject searchObjectByExactIdMatch(String id) throws DSException
	{
		throw new DSNotImplementedException();
	}
	
	@Override
	@Deprecated
	public DSObject searchOrganizationByExactURLMatch(String orgURL) throws DSException
	{
		// Direct pass-through; the URL is the only key.
		return findOrganizationByURL(orgURL);
	}

	@Override
	@Deprecated
	public DSObject searchUserAccountByExactLoginUserIdMatch(String userPrincipal) throws DSException
	{
		return findUserByPrincipal(userPrincipal, null);	
	}
	
	@Override
	@Deprecated
	public DSObject searchUserByExactDNMatch(String userDN) throws DSException
	{
		return findUserByDN(userDN);	
	}
	
	@Override
	@Deprecated
	public DSObject searchUserByExactEmailMatch(String email) throws DSException
	{	
		// Searches with a null orgID; the two-argument overload below forwards the caller's orgID
		// instead.
		return this.findUserByEmail(email, null);
	}

	@Override
	@Deprecated
	public DSObject searchUserByExactEmailMatch(String email, String orgID) throws DSException 
	{
		return this.findUserByEmail(email, orgID);
	}
	
	@Override
	@Deprecated
	public DSObject searchUserByExactIdMatch(String userID) throws DSException
	{	
		return findUserByID(userID, null);
	}

	@Override
	@Deprecated
	public DSObject searchUserByExactLoginUserIdMatch(String userPrincipal) throws DSException
	{
		return findUserByPrincipal(userPrincipal, null);	
	}
	
	@Override
	@Deprecated
	public DSObject searchUserByExactLoginUserNameMatch(String userPrincipal, String orgID) throws DSException
	{
		return findUserByPrincipal(userPrincipal, orgID);
	}

	@Override
	@Deprecated
	public DSObject searchUserByExactNameMatch(String name) throws DSException
	{
		throw new DSNotImplementedException();
	}
	
	@Override
	@Deprecated
	public DSObject[] searchUserByLoginNameSubstringQuery(String subLoginName, long limit) throws DSException
	{
		// Null or blank input returns the shared empty array before any lookup.
		if( subLoginName==null || subLoginName.trim().length()==0 )
		{
			return DSConstants.EMPTY_DSOBJECT_ARRAY;
		}
		
		// Trimming happens only when the string ends with an asterisk, and the cut is at the first
		// asterisk. For example, "jdoe*" becomes "jdoe" and "a*b*" becomes "a", while "a*b" is
		// used unchanged. The result then goes to an exact principal lookup, so at most one user
		// is returned.
		String userPrincipal = subLoginName.endsWith("*") ? subLoginName.substring(0, subLoginName.indexOf('*')) : subLoginName;
		DSObject dsObj = findUserByPrincipal(userPrincipal, null);
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		
		// A null lookup gives a zero-length array rather than an array holding null.
		if( dsObj!=null )
		{
			dsObjList.add(dsObj);
		}
		
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}
	
	@Override
	@Deprecated
	public DSObject[] searchUsersByNameSubstringQuery(String name, long limit) throws DSException
	{	
		List<DSObject> dsObjList = new ArrayList<DSObject>();
		List<String> idList = new ArrayList<String>();
		
		// Goes through the two-argument name lookup, so the 300 default applies; null user lookups
		// are skipped.
		idList = findUsersByName(name, null);
		DSObject dsObject;
		
		for(String userID : idList)
		{
			dsObject = findUserByID(userID, null);
			
			if (dsObject != null)
			{
				dsObjList.add(dsObject);
			}
		} 
		return dsObjList.toArray(new DSObject[dsObjList.size()]);
	}
	
	@Override
	@Deprecated
	public DSObject searchUserSubscriptionByExactLoginUserIdAndOrgIdMatch(String userPrincipal, String orgID) throws DSException
	{
		// Identical to searchUserByExactLoginUserNameMatch: principal lookup scoped to the given
		// orgID.
		return findUserByPrincipal(userPrincipal, orgID);	

	}

	@Override
	@Deprecated
	public void validateDSObjectByExactIdMatch(String id, int objectType) throws DSException
	{
		// Validation reuses invalidation, so validating an object flushes its cached entry using
		// the same object-type routing.
		invalidateDSObjectByExactIdMatch(id, objectType);
	}   

}
