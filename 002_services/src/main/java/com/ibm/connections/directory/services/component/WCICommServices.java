/*
 * Answers community lookups (a user's communities, a community's members and owners, a community
 * by ID or name) against a remote search engine, and keeps results in six shared singleton caches.
 * The public find methods delegate to private query helpers. These read the caches first, call the
 * engine only when a needed list is missing or empty, and store non-empty results. Member and
 * owner lookups run only for a community already in the community cache, and membership lookups
 * only for a user already in the user cache, so earlier loads decide what later calls can return.
 * Flush methods drop cache entries, and background threads warm the caches after some remote
 * fetches.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByMember;
import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByOwner;
import com.ibm.connections.directory.services.cache.impl.CacheCommunityByID;
import com.ibm.connections.directory.services.cache.impl.CacheMembersByCommunity;
import com.ibm.connections.directory.services.cache.impl.CacheOwnersByCommunity;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.engine.WCISearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton service whose state lives entirely in static caches and the static engine reference,
 * so every caller and every background thread sees the same data.
 */
public class WCICommServices 
{
	private static Logger LOGGER = null;
	static 
	{
		LOGGER = LoggerFactory.getLogger(WCICommServices.class);
	}

	/**
	 * The holder class is initialised only on the first getInstance call, and class initialisation
	 * runs once, so the single instance is created lazily and at most once even under concurrent
	 * first calls.
	 */
	private static class WCIGroupServicesHolder 
	{
		private static final WCICommServices INSTANCE = new WCICommServices();
	}
	
	public static WCICommServices getInstance() 
	{
		return WCIGroupServicesHolder.INSTANCE;
	}

	/**
	 * These caches are process-wide: entries written by one lookup are read and removed by the
	 * other methods here, including from background threads.
	 */
	protected static final CacheUserByID _cacheUserByID = CacheUserByID.getInstance();
	protected static final CacheCommunityByID _cacheCommunityByID = CacheCommunityByID.getInstance();
	protected static final CacheCommunitiesByMember _cacheCommunitiesByMember = CacheCommunitiesByMember.getInstance();
	protected static final CacheCommunitiesByOwner _cacheCommunitiesByOwner = CacheCommunitiesByOwner.getInstance();
	protected static final CacheMembersByCommunity _cacheMembersByCommunity = CacheMembersByCommunity.getInstance();
	protected static final CacheOwnersByCommunity _cacheOwnersByCommunity = CacheOwnersByCommunity.getInstance();
	
	protected static final WCISearchEngine _wciEngine = WCISearchEngine.getInstance();
	
	private WCICommServices() 
	{
	}
	
	//
	//
	// Synchronous public lookup methods
	//
	//
	
	//
	// Checks the cache before calling the endpoint
	//
	public List<String> findCommunitiesByMember (String userID, String orgID)
		throws DSException
	{
		// Role value 2 is passed through; the result comes from the per-member cache or, when that
		// is missing or empty, from one remote membership call that refreshes both user caches.
		List<String> idList = membershipQuery(userID, orgID, 2);

		if (LOGGER.isDebugEnabled()) 
		{
			LOGGER.debug("WALTZ: findCommunitiesByMember("+userID+","+orgID+")=["+idList+"]");
		}
		
		return idList;
	}

	public List<String> findCommunitiesByName (String name, String orgID, int max)
		throws DSException
	{
		// Stays empty when the name is blank or the service is disabled; name searches never read
		// or write any cache.
		List<String> idList = new ArrayList<String>();
		
		if (isInputValid(name) 
				&& ConfigHelper.is_WCIEnabled())
		{
			List<DSObject> groupList = new ArrayList<DSObject>();	

			Hashtable<String, String> table = new Hashtable<String, String>();
			table.put(ConfigHelper.get_dsxNameQueryKey(), name);
			// The caller's max is sent as the page-size parameter, formatted as a decimal string.
			table.put(ConfigHelper.get_dsxPageSizeKey(), Integer.toString(max));
			
	    	if(isInputValid(orgID))
	    	{
	    		table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
	    	}

	    	groupList.addAll (_wciEngine.searchCommunities(ConfigHelper.get_dsxNameQueryAPI(), table, 2).get_dsxObjectList());		
	    	
	    	// Null entries in the engine's result list are skipped, so the ID list can be shorter
	    	// than the result list.
	    	for (DSObject group : groupList)
	    	{
	    		if (group != null)
	    		{
	    			idList.add(group.get_id());
	    		}
	    	}
	    						
			if (LOGGER.isDebugEnabled()) 
			{
				LOGGER.debug("WALTZ: findCommunitiesByName("+name+","+orgID+","+max+")=["+idList+"]");
			}
		}
		
		return idList;
	}
	
	public List<String> findCommunitiesByOwner (String userID, String orgID)
		throws DSException
	{
		List<String> idList = membershipQuery(userID, orgID, 1);
		
		if (LOGGER.isDebugEnabled()) 
		{
			LOGGER.debug("WALTZ: findCommunitiesByOwner("+userID+","+orgID+")=["+idList+"]");
		}
		
		return idList;
	}
	
	//
	// Checks the cache before calling the endpoint
	//
	public DSObject findCommunityByID(String communityID, String orgID)
		throws DSException
	{
		if (isInputValid(communityID)
				&& ConfigHelper.is_WCIEnabled())
		{		
			// On a cache hit the cached instance itself is returned, and no remote call or
			// membership expansion happens.
			DSObject dsObject = _cacheCommunityByID.get(communityID);		
			if (dsObject == null)
			{
				Hashtable<String, String> table = new Hashtable<String, String>();
				table.put(ConfigHelper.get_dsxIdMatchKey(), communityID);
		    	
		    	if(isInputValid(orgID))
		    	{
		    		table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
		    	}
		    	
		    	dsObject = _wciEngine.searchCommunity(ConfigHelper.get_dsxIdMatchAPI(), table, 2);
				if (dsObject != null)
				{
					_cacheCommunityByID.put(dsObject);
										
					// Expansion is started only after a fresh remote fetch, and it depends on the
					// community being cached, which the put just above guarantees.
					asyncMemberExpansion(communityID, orgID, 3); // perform asynchronous call to fill membership lists
				}
			}
				
			if (LOGGER.isDebugEnabled()) 
			{
				LOGGER.debug("WALTZ: findCommunityByID("+communityID+","+orgID+")=["+dsObject+"]");
			}
				
			return dsObject;
		}
		
		// Reached when the ID is blank or the service is disabled.
		return null;
	}

	public List<String> findMembersByCommunity (String communityID, String orgID)
		throws DSException
	{
		List<String> idList;
		
		// The paged path goes straight to the engine, bypassing and never filling the caches, and
		// it needs a non-blank orgID; the other path uses the caches and needs the community
		// already cached.
		if(ConfigHelper.is_WCIPagedMembersRequests()){
			idList = memberExpansionQueryInBatches(communityID, orgID, 2, true, true);
		} else {
			idList = memberExpansionQuery(communityID, orgID, 2);
		}
		
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: findMembersByCommunity("+communityID+","+orgID+")=["+idList+"]");
		}
		
		return idList;
	}
	
	public List<String> findOwnersByCommunity (String communityID, String orgID)
		throws DSException
	{
		List<String> idList;
		
		if(ConfigHelper.is_WCIPagedMembersRequests())
		{
			// For owners, inactive users are included but groups are excluded, while the member
			// path includes both.
			idList = memberExpansionQueryInBatches(communityID, orgID, 1, true, false);
		}
		else
		{
			idList = memberExpansionQuery(communityID, orgID, 1);
		}
		
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("WALTZ: findOwnersByCommunity(" + communityID + "," + orgID + ")=[" + idList + "]");
        }
		return idList;
	}
	

	//
	//
	// Synchronous public virtual container methods 
	//
	//
	public DSObject findVirtualContainerByID(String vcID)
		throws DSException
	{
		LOGGER.debug("WALTZ: ======Entering findVirtualContainerByID()===================================================");
		LOGGER.debug("WALTZ: Finding Virtual Container by its own ID = " + vcID);
		
		// strip the 8-character virtual container prefix
		String communityId = vcID.substring(8);
		
		DSObject dsObject = null;
		// Tenant container IDs reduce to "a": "$IC-T-I-a" minus its eight leading characters is
		// "a", which yields a fresh empty DSObject instead of a community lookup.
		if("a".equals(communityId))
		{
			dsObject = new DSObject();
		}
		else
		{
			dsObject = this.findCommunityByID(communityId, null);
		}
		
		if (dsObject != null)
		{
			// The ID and type are set on a copy, so the instance held in the community cache
			// keeps its own.
			try { dsObject = dsObject.clone(); } catch (CloneNotSupportedException e) { throw new DSException(e); }
			dsObject.set_id(vcID);	
			// Every object returned here, community-backed or empty, carries type 32 and the full
			// container ID as passed in.
			dsObject.set_type(32);
		}
		
		LOGGER.debug("WALTZ: Virtual Container = " + dsObject);
		
		LOGGER.debug("WALTZ: ======Exiting findVirtualContainerByID()======");
		return dsObject;
	}
	
	public List<String> findVirtualContainersByMember(String userID)
		throws DSException
	{
		LOGGER.debug("WALTZ: ======Entering findVirtualContainersByMember()======");
		LOGGER.debug("WALTZ: Finding communities by member, who's user ID = " + userID);
		
		// Both queries pass a null orgID, so no organisation parameter is sent to the engine.
		List<String> membership = this.findCommunitiesByMember(userID, null);
		
		LOGGER.debug("WALTZ: size of membership = " + membership.size());
				
		LOGGER.debug("WALTZ: Finding communities by owner, who's user ID = " + userID);
		
		List<String> ownership = this.findCommunitiesByOwner(userID, null);
		
		LOGGER.debug("WALTZ: size of ownership = " + ownership.size());
		
		// The result lists member containers first, then owner containers, then one tenant entry.
		// A user who is both member and owner of community c1 gets "$IC-C-M-c1", "$IC-C-O-c1" and
		// "$IC-T-I-a".
		List<String> virtualMembership = new ArrayList<String>();
		List<String> virtualOwnership = new ArrayList<String>();
		List<String> virtualTenantship = new ArrayList<String>();
		List<String> virtualContainers = new ArrayList<String>();
		
		for(String id : membership)
		{
			virtualMembership.add("$IC-C-M-" + id);
		}
		
		for(String id : ownership)
		{
			virtualOwnership.add("$IC-C-O-" + id);
		}
		
		// The tenant entry is added for every user, so the result is never empty, even when both
		// queries return nothing.
		virtualTenantship.add("$IC-T-I-a");
		
		virtualContainers.addAll(virtualMembership);
		virtualContainers.addAll(virtualOwnership);
		virtualContainers.addAll(virtualTenantship);
		
		if(LOGGER.isDebugEnabled()){
			StringBuilder virtualContainerListSB = new StringBuilder();
	        for(String id : virtualContainers) {
	        	virtualContainerListSB.append("[" + id + "]");
	        }
	        
	        LOGGER.debug("WALTZ: Virtual Containers = [" + virtualContainerListSB + "] for User, ID = " + userID);
	    }
		
		
		LOGGER.debug("WALTZ: ======Exiting findVirtualContainersByMember()======");
		
		return virtualContainers;
	}
	

	//
	//
	// Synchronous public cache flush methods
	//
	//
	
	public void flushCommunitiesByMemberCache(String id)
			throws DSException
		{
			if (isInputValid(id)
					&& ConfigHelper.is_WCIEnabled())
			{
				// Only the user's own entry is removed; the communities it names stay in the
				// community cache.
				String[] communityIDs = _cacheCommunitiesByMember.get(id);							
				// Any cached entry is removed, an empty array included.
				if (communityIDs != null) 
				{
					_cacheCommunitiesByMember.remove(id);
				}
			}	
		}
	
	public void flushCommunitiesByOwnerCache(String id)
			throws DSException
		{
			if (isInputValid(id)
					&& ConfigHelper.is_WCIEnabled())
			{
				String[] communityIDs = _cacheCommunitiesByOwner.get(id);							
				if (communityIDs != null) 
				{
					_cacheCommunitiesByOwner.remove(id);
				}
			}	
		}
	
	
	public void flushCommunityByIDCache(String id)
			throws DSException
		{
			if (isInputValid(id)
					&& ConfigHelper.is_WCIEnabled())
			{
			
				// Nothing is flushed unless the community itself is cached; the member and owner
				// lists of an uncached community stay in place.
				DSObject dsObject = _cacheCommunityByID.get(id);
						
				if (dsObject != null)
				{
					// The member and owner ID lists are read before they are removed, because they
					// are the only record of which per-user lists may name this community.
					String[] memberIDs = _cacheMembersByCommunity.get(id);
					if (memberIDs != null)
					{
						for (String memberID : memberIDs)
						{	
							// Each member's whole community list is dropped, not just this ID, so
							// the next lookup for that user refetches all of their communities.
							_cacheCommunitiesByMember.remove(memberID);
						}
					}
					
					String[] ownerIDs = _cacheOwnersByCommunity.get(id);
					if (ownerIDs != null)
					{
						for (String ownerID : ownerIDs)
						{	
							_cacheCommunitiesByOwner.remove(ownerID);
						}
					}
					
					//now parent has been removed from children caches
					_cacheMembersByCommunity.remove(id);
					_cacheOwnersByCommunity.remove(id);		
					_cacheCommunityByID.remove(id);
				}
			}	
		}
	
	public void flushMembersByCommunityCache(String id)
		throws DSException
	{
		if (isInputValid(id)
				&& ConfigHelper.is_WCIEnabled())
		{
			String[] userIDs = _cacheMembersByCommunity.get(id);							
			// Unlike the per-user flushes, an entry holding an empty array is left in place.
			if (userIDs != null && userIDs.length > 0) 
			{
				_cacheMembersByCommunity.remove(id);
			}
		}	
	}
	
	public void flushOwnersByCommunityCache(String id)
			throws DSException
		{
			if (isInputValid(id)
					&& ConfigHelper.is_WCIEnabled())
			{
				String[] userIDs = _cacheOwnersByCommunity.get(id);							
				if (userIDs != null && userIDs.length > 0) 
				{
					_cacheOwnersByCommunity.remove(id);
				}
			}	
		}
	
	//
	//
	// Private methods
	//
	//
	private boolean isInputValid(String input)
	{
		// Null, empty and whitespace-only strings are all rejected; for example "  " trims to
		// length zero.
		if (input == null || input.trim().length() == 0)
			return false;
		
		return true;
	}
	
	private List<String> memberExpansionQuery(String communityID, String orgID, int role)
			throws DSException
		{
			List<String> returnedIdList = new ArrayList<String>();
		
			if (isInputValid(communityID) &&
				ConfigHelper.is_WCIEnabled()) 
			{
				// Without a cached community, the method returns an empty list and makes no remote
				// call.
				DSObject dsCommunityObj = _cacheCommunityByID.get(communityID);
				
				if (dsCommunityObj == null)
				{
					return returnedIdList;
				}
				
				String[] ownerIDs = null;
				String[] memberIDs = null;
				
				
				List<String> memberIdList 	= new ArrayList<String>();
				List<String> ownerIdList 	= new ArrayList<String>();
				boolean isRemoteCallInNeed 	= false;
				boolean isReady2GetAll 		= false;
				
				
				// A cached owner list is copied into a mutable list so remote results can be
				// appended; a missing or empty entry forces the remote call.
				if (DSObject.CommunityRole.isOwnerRole(role)) 
				{
					ownerIDs = _cacheOwnersByCommunity.get(communityID);
					if (ownerIDs == null || ownerIDs.length == 0)
					{
						isRemoteCallInNeed = true;
					}
					else
					{
						ownerIdList = new ArrayList<String>(Arrays.asList (ownerIDs));
					}						
				}

				if (DSObject.CommunityRole.isMemberRole(role)) 
		        {
					// Once the member role is requested, the remote call asks for role 3, which
					// fills both lists in a single request.
					isReady2GetAll = true;
					
					memberIDs = _cacheMembersByCommunity.get(communityID);
					if (memberIDs == null || memberIDs.length == 0)
					{
						isRemoteCallInNeed = true;
					}
					else
					{
						memberIdList = new ArrayList<String>(Arrays.asList (memberIDs));
					}					
				}
	    
			if (isRemoteCallInNeed)
			{

				if (LOGGER.isDebugEnabled()) 
				{
					LOGGER.debug("WALTZ: running sync memberExpansionQuery() call...");					
				}

				Hashtable<String, String> table = new Hashtable<String, String>();
				table.put(ConfigHelper.get_dsxMemberExpansionQueryKey(), communityID);
				if (isReady2GetAll)
				{
					table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(3)); //to get all
				}
				else
				{
					table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(role));
				}
		    	
		    	if(isInputValid(orgID))
		    	{
		    		table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
		    	}				
		    	
		    	// When the engine finds nothing, this method returns null rather than an empty
		    	// list, and findMembersByCommunity and findOwnersByCommunity pass that null on to
		    	// their callers.
		    	DSObject dsObject = _wciEngine.searchCommunity(ConfigHelper.get_dsxMemberExpansionQueryAPI(), table, 2);
		    	if (dsObject == null)
				{
		    		LOGGER.debug("WALTZ: ran sync memberExpansionQuery() call, but hit nothing...");
		    		
					return null;
				}
		    	
				// Each member is sorted by its own role, so one user can be added to both the
				// owner list and the member list.
				List<DSObject> members = dsObject.get_members();
				if ((members != null) && (!members.isEmpty())) 
				{ 
					for (DSObject member : members) 
					{
						if (member != null)
							{
								int commRole = member.get_commRole();
								if (DSObject.CommunityRole.isOwnerRole(commRole)) 
								{
									ownerIdList.add(member.get_id()); 							
								}
								
								if (DSObject.CommunityRole.isMemberRole(commRole)) 
								{
									memberIdList.add(member.get_id()); 
								}
							}
					}
						
				}
		    	
		    	// Only non-empty lists are cached, so a community with no owners or members
		    	// triggers a remote call on every lookup.
		    	if (ownerIdList != null && (!ownerIdList.isEmpty())) 
				{
		    		ownerIDs = ownerIdList.toArray(new String[ownerIdList.size()]);
		    		_cacheOwnersByCommunity.put(communityID, ownerIDs);		
				}
		    	
		    	if (memberIdList != null && (!memberIdList.isEmpty())) 
				{
		    		memberIDs = memberIdList.toArray(new String[memberIdList.size()]);
		    		_cacheMembersByCommunity.put(communityID, memberIDs);		
				}		    							
			}
			
		
			// When both role checks match, owner IDs come before member IDs in the returned list.
			if (DSObject.CommunityRole.isOwnerRole(role)) 
			{
				returnedIdList.addAll(ownerIdList);
			}

			if (DSObject.CommunityRole.isMemberRole(role)) 
	        {
				returnedIdList.addAll(memberIdList);
			}
				
							
			return returnedIdList;
		}
		return returnedIdList;
	}
	
	private List<String> memberExpansionQueryInBatches(
			String communityID,
			String orgID,
			int role,
			boolean includeInactive,
			boolean includeGroups)
		throws DSException
	{
		// Pages are fetched until one comes back short. With a page size of 100 and 250 IDs, the
		// calls return 100, 100 and 50; with exactly 200 IDs, a third call returns 0 and ends the
		// loop.
		int MAX_PAGE_SIZE_COMMUNITY_MEMBERS = ConfigHelper.get_WCIMaxMembersPageSize();
		
		List<String> returnedIdList = new ArrayList<String>();

		String lastId = null;
		
		boolean moreToFetch;
		
		do
		{
			List<String> batch = memberExpansionQueryWithLimit(communityID, orgID, role, includeInactive, includeGroups, MAX_PAGE_SIZE_COMMUNITY_MEMBERS, lastId);
			returnedIdList.addAll(batch);
			
			moreToFetch = (MAX_PAGE_SIZE_COMMUNITY_MEMBERS == batch.size());
			if(moreToFetch){				
				// The last ID of a full page becomes the cursor, so the next request starts after
				// it.
				lastId = batch.get(MAX_PAGE_SIZE_COMMUNITY_MEMBERS - 1);				
			}
		}
		while(moreToFetch);
		
		return returnedIdList;
	}

	private List<String> memberExpansionQueryWithLimit(String communityID, String orgID, int role,
			boolean includeInactive, boolean includeGroups, int limit, String lastId)
		throws DSException
	{
		List<String> returnedIdList = new ArrayList<String>();
	
		// Unlike the cached query, this one requires a non-blank orgID; when any check fails, the
		// returned list is empty, which also ends the batching loop.
		if (isInputValid(communityID)
				&& isInputValid(orgID)
				&& ConfigHelper.is_WCIEnabled()) 
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: running sync memberExpansionQueryWithLimit() call...");					
			}

			Hashtable<String, String> table = new Hashtable<String, String>();
			table.put(ConfigHelper.get_dsxMemberExpansionQueryKey(), communityID);
			table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(role));
	    	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
	    	// These parameter names are literal, not taken from ConfigHelper like the keys above.
	    	table.put("includeInactive", Boolean.toString(includeInactive));
	    	table.put("includeGroups", Boolean.toString(includeGroups));
	    	table.put("limit", Integer.toString(limit));
	    	if(lastId != null){
	    		table.put("lastExternalId", lastId);	    		
	    	}
			    	    				
	    	
	    	// The engine's list is returned as-is, replacing the empty list created above.
	    	returnedIdList = _wciEngine.searchForIDList("memberIds.do?", table, 2);
		}
		else
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("WALTZ: PROGRAMMING ERROR memberExpansionQueryWithLimit() called with invalid parameters");
			}

		}
	
		return returnedIdList;
	}

	
	private List<String> membershipQuery(String userID, String orgID, int role)
		throws DSException
	{
		List<String> returnedIdList = new ArrayList<String>();
	
		if (isInputValid(userID) &&
			ConfigHelper.is_WCIEnabled()) 
		{

		        // The configured admin ID always gets an empty result, with no cache or remote
		        // access.
		        if (ConfigHelper.get_dsxAdminID() != null && userID.equals(ConfigHelper.get_dsxAdminID())) {
		        	LOGGER.debug("WALTZ: membership/ownership search for Waltz DSX Admin = " + ConfigHelper.get_dsxAdmin());		        	
		        	return returnedIdList;
		        }
		
				// The user must already be in the user cache; otherwise the result is empty and no
				// remote call is made.
				DSObject dsUserObj = _cacheUserByID.get(userID);
				
				if (dsUserObj == null)
				{
					return returnedIdList;
				}
				
				String[] ownershipIDs = null;
				String[] membershipIDs = null;
				
				
				List<String> membershipIdList 	= new ArrayList<String>();
				List<String> ownershipIdList 	= new ArrayList<String>();
				boolean isRemoteCallInNeed 		= false;
				
				
				// As in the member expansion, a cached list is copied so that remote results can
				// be appended, and a missing or empty entry forces the remote call.
				if (DSObject.CommunityRole.isOwnerRole(role)) 
				{
					ownershipIDs = _cacheCommunitiesByOwner.get(userID);
					if (ownershipIDs == null || ownershipIDs.length == 0)
					{
						isRemoteCallInNeed = true;
					}
					else
					{
						ownershipIdList = new ArrayList<String>(Arrays.asList (ownershipIDs));
					}						
				}

				if (DSObject.CommunityRole.isMemberRole(role)) 
		        {
					membershipIDs = _cacheCommunitiesByMember.get(userID);
					if (membershipIDs == null || membershipIDs.length == 0)
					{
						isRemoteCallInNeed = true;
					}
					else
					{
						membershipIdList = new ArrayList<String>(Arrays.asList (membershipIDs));	
					}
				}
	    
				if (isRemoteCallInNeed)
				{

					if (LOGGER.isDebugEnabled()) 
					{
						LOGGER.debug("WALTZ: running sync membershipQuery() call...");					
					}
					

		    		Hashtable<String, String> table = new Hashtable<String, String>();
    				table.put(ConfigHelper.get_dsxMembershipQueryKey(), userID);
    		    	// The request always asks for role 3, so both per-user caches are filled no
    		    	// matter which role the caller asked for.
    		    	table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(3)); //to get all 
    		    	
    		    	if(isInputValid(orgID))
    		    	{
    		    		table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
    		    	}				
		    	
    		    	DSXObject dsxObject = _wciEngine.searchCommunities (ConfigHelper.get_dsxMembershipQueryAPI(), table, 2);
    		    	    		    				
					DSObject[] ownership = dsxObject.get_ownershipListInArray();
					if (ownership != null && ownership.length > 0) 
					{ 
						for (DSObject community : ownership) 
						{
							if (community != null)
							{
								// Each community is cached as it is read, which later lets
								// memberExpansionQuery run for it.
								_cacheCommunityByID.put(community);							
								String communityID = community.get_id();							
								ownershipIdList.add(communityID);
								
								// One background lookup is started per community, in both the
								// ownership and the membership loops, whenever async calls are
								// enabled.
								asyncCommunityLookup(communityID, orgID); // perform asynchronous call to fill in community attributes map and (partialy) membership lists 
							}
						}
							
					}
			    	
					
			    	if (ownershipIdList != null && (!ownershipIdList.isEmpty())) 
					{
			    		ownershipIDs = ownershipIdList.toArray(new String[ownershipIdList.size()]);
			    		_cacheCommunitiesByOwner.put(userID, ownershipIDs);
					}
			    	
			    	DSObject[] membership = dsxObject.get_membershipListInArray();
					if (membership != null && membership.length > 0) 
					{ 
						for (DSObject community : membership) 
						{
							if (community != null)
							{
								_cacheCommunityByID.put(community);							
								String communityID = community.get_id();	
								membershipIdList.add(communityID);
								
								asyncCommunityLookup(communityID, orgID); // perform asynchronous call to fill in community attributes map and (partialy) membership lists
							}
						}
							
					}
					
					
			    	// As with ownership, an empty membership result is not cached, so the next
			    	// call repeats the remote query.
			    	if (membershipIdList != null && (!membershipIdList.isEmpty())) 
					{
			    		membershipIDs = membershipIdList.toArray(new String[membershipIdList.size()]);
			    		_cacheCommunitiesByMember.put(userID, membershipIDs);
					}
				}
				
			
				// The returned list combines the cached or freshly fetched lists for the requested
				// role, with ownership IDs first.
				if (DSObject.CommunityRole.isOwnerRole(role)) 
				{
					returnedIdList.addAll(ownershipIdList);
				}

				if (DSObject.CommunityRole.isMemberRole(role)) 
		        {
					returnedIdList.addAll(membershipIdList);
				}
					
				
				return returnedIdList;
			}
			
		return returnedIdList;
	}
	
	// perform asynchronous call to fill in caches
	private void asyncMemberExpansion(final String communityID, final String orgID, final int role)
	{
		// When async calls are disabled, the caches are filled only by later synchronous lookups.
		if (!ConfigHelper.is_WCIAsyncCallEnabled())
		{
			return;
		}
		
		Runnable task = new Runnable() {
            public void run() {
                    try {
                    	
        		    	LOGGER.debug("WALTZ: running asyncMemberExpansion() call...");					
                    	
                    	// Any failure is caught and logged at debug level; the caller has already
                    	// returned and never sees the error.
                    	memberExpansionQuery(communityID, orgID, role); //populates membership cache
                    } 
                    catch (Exception ex) 
                    {
        		    	LOGGER.debug("WALTZ: asyncMemberExpansion() failed!");					
                    }
            }
	    };
	    // Run the task in a background thread
	    Thread thread = new Thread(task, "ServiceThread");
	    // Each call starts a new thread; the caller does not wait for it, so the cache may be
	    // filled after the caller's result is returned.
	    thread.start();
	}
	
	private void asyncCommunityLookup(final String communityID, final String orgID)
	{
		// Same configuration gate as asyncMemberExpansion.
		if (!ConfigHelper.is_WCIAsyncCallEnabled())
		{
			return;
		}
		
		Runnable task = new Runnable() {
            public void run() {
                    try {
                    	
        		    	LOGGER.debug("WALTZ: running asyncCommunityLookup() call...");					
                    	
                    	// Runs the full community lookup on the background thread, sharing the
                    	// same static caches as the foreground calls; its result is discarded.
                    	findCommunityByID(communityID, orgID); //populates membership and community caches
                    } 
                    catch (Exception ex) 
                    {
        		    	LOGGER.debug("WALTZ: asyncCommunityLookup() failed!");					
                    }
            }
	    };
	    // Run the task in a background thread
	    Thread thread = new Thread(task, "ServiceThread");
	    thread.start();
	}
}
