/*
 * Answers community queries by member, owner, name or ID, and lists a community's members or
 * owners. Each query builds a Hashtable whose keys come from ConfigHelper and passes it, with a
 * query-API name, to the WCI search engine. Every engine call runs only when
 * ConfigHelper.is_WCIEnabled() is true. Blank input returns an empty list or null before any
 * search, and an ID lookup is served from the community cache before it searches. The
 * virtual-container methods build on the membership and ownership queries by adding fixed
 * eight-character tags to community IDs, and the flush methods evict single cache entries.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByMember;
import com.ibm.connections.directory.services.cache.impl.CacheCommunitiesByOwner;
import com.ibm.connections.directory.services.cache.impl.CacheCommunityByID;
import com.ibm.connections.directory.services.cache.impl.CacheMembersByCommunity;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.engine.WCISearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WCICommServices 
{
	/**
	 * JVM class initialisation creates INSTANCE once, on the first getInstance call, so the
	 * private constructor runs only there.
	 */
	private static class WCIGroupServicesHolder 
    {
        private static final WCICommServices INSTANCE = new WCICommServices();
    }
	
	private static Logger LOGGER = LoggerFactory.getLogger(WCICommServices.class);
	
	/**
	 * This class only reads this cache, using it as a gate in findCommunitiesByMember and
	 * findCommunitiesByOwner, and never adds entries to it.
	 */
	protected final static CacheUserByID _cacheUserByID	 				  		= CacheUserByID.getInstance();
	protected final static CacheCommunityByID _cacheCommunityByID 			    = CacheCommunityByID.getInstance();

	protected final static CacheCommunitiesByMember _cacheCommunitiesByMember   = CacheCommunitiesByMember.getInstance();
	protected final static CacheCommunitiesByOwner _cacheCommunitiesByOwner     = CacheCommunitiesByOwner.getInstance();
	protected final static CacheMembersByCommunity _cacheMembersByCommunity     = CacheMembersByCommunity.getInstance();
	
	protected final static WCISearchEngine _wciEngine	 				  		= WCISearchEngine.getInstance();
	
	public static WCICommServices getInstance()
    {
        return WCIGroupServicesHolder.INSTANCE;
    }
	
	private WCICommServices()
	{
		
	}
	
	public List<String> findCommunitiesByMember(String userID, String orgID) throws DSException
	{
		// The list is created first so that every early return below gives an empty list rather
		// than null.
		List<String>  idList = new ArrayList<String>();
		
		if(!isInputValid(userID)) { return idList; }
		
		///////Start WALTZ Code//////////
		if(ConfigHelper.get_dsxAdminID() != null && userID.equals(ConfigHelper.get_dsxAdminID())) 
		{
			LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + ConfigHelper.get_dsxAdmin() );
			return idList;
		}
		///////End WALTZ Code////////////
		
//		If searching WCI isn't enabled, return the empty list.
		if(ConfigHelper.is_WCIEnabled()) 
		{
			// A user who is not already in the ID cache gets an empty list without a search,
			// because this class never fills that cache.
			DSObject dsMemberObj = _cacheUserByID.get(userID);
			
			if (dsMemberObj != null)
			{					
                Hashtable<String, String> table = new Hashtable<String, String>();
                
                table.put(ConfigHelper.get_dsxMembershipQueryKey(), userID);
                // Role value 2 is sent for membership; findCommunitiesByOwner sends 1 to the same
                // membership API.
                table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(2));
                
                if(isInputValid(orgID))
                {
                	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
                }
                
                DSXObject dsxObject = _wciEngine.searchCommunities(ConfigHelper.get_dsxMembershipQueryAPI(), table, 2);
                
    			// Only the membership array of the search result is read, and null entries in it
    			// are skipped below.
    			DSObject[] members = dsxObject.get_membershipListInArray();
    			
    			for (DSObject member : members)
    			{
    				if (member != null)
    				{
    					idList.add(member.get_id());
    				}
    			}
			}
		}
		
		return idList;
	}
	
	/**
	 * Unlike the member and owner lookups, no user-cache gate applies here: any non-blank name is
	 * searched, and the returned community objects are not cached.
	 */
	public List<String> findCommunitiesByName(String name, String orgID) throws DSException
	{
		List<String>  idList = new ArrayList<String>();
		
		if(!isInputValid(name)) { return idList; }
		
		List<DSObject> groupList = new ArrayList<DSObject> ();
		
		if(ConfigHelper.is_WCIEnabled())
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
                           
            table.put(ConfigHelper.get_dsxNameQueryKey(), name);
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            }
            
            // When WCI is disabled, groupList stays empty and the loop below adds nothing.
            groupList.addAll(_wciEngine.searchCommunities(ConfigHelper.get_dsxNameQueryAPI(), table, 2).get_dsxObjectList());
		}
		
		for (DSObject group : groupList)
		{
			if (group != null)
			{
				idList.add(group.get_id());
			}
		}
		
		return idList;
	}
	
	/**
	 * Mirrors findCommunitiesByMember, but sends role value 1 and reads the ownership array of the
	 * result instead of the membership array.
	 */
	public List<String> findCommunitiesByOwner(String userID, String orgID) throws DSException
	{
		List<String>  idList = new ArrayList<String>();
		
		if(!isInputValid(userID)) { return idList; }
		
		///////Start WALTZ Code////////// 
		if(ConfigHelper.get_dsxAdminID() != null && userID.equals(ConfigHelper.get_dsxAdminID())) 
		{
			LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + ConfigHelper.get_dsxAdmin());
			return idList;
		}
		
		
		
//		If searching WCI isn't enabled, return the empty list.
		if(ConfigHelper.is_WCIEnabled()) 
		{
			DSObject dsMemberObj = _cacheUserByID.get(userID);
			
			if (dsMemberObj != null)
			{					
                Hashtable<String, String> table = new Hashtable<String, String>();
                
                table.put(ConfigHelper.get_dsxMembershipQueryKey(), userID);
                table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(1));
                
                if(isInputValid(orgID))
                {
                	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
                }
                
    			DSXObject dsxObject = _wciEngine.searchCommunities(ConfigHelper.get_dsxMembershipQueryAPI(), table, 2);
    			
    			DSObject[] members = dsxObject.get_ownershipListInArray();
    			
    			for (DSObject member : members)
    			{
    				if (member != null)
    				{
    					idList.add(member.get_id());
    				}
    			}
			}
		}
		
		return idList;
	}
	
	/**
	 * Returns null for a blank id. The cache lookup ignores orgID, so an entry cached under one
	 * org is returned for any orgID. With WCI disabled, only cached communities are found.
	 */
	public DSObject findCommunityByID(String id, String orgID) throws DSException
	{
		if(!isInputValid(id)) { return null; }
		
		DSObject dsObject = _cacheCommunityByID.get(id);
		
		if (dsObject == null && ConfigHelper.is_WCIEnabled())
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
	    
            table.put(ConfigHelper.get_dsxIdMatchKey(), id);
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            }
            
			dsObject = _wciEngine.searchCommunity(ConfigHelper.get_dsxIdMatchAPI(), table, 2);
						
			if (dsObject != null)
			{
				// Storing the found community lets the next call for the same id skip the search;
				// findVirtualContainerByID later removes such entries.
				_cacheCommunityByID.put(dsObject);
			}
		}
		
		return dsObject;
	}
	
	/**
	 * Expands a community with role value 2, while findOwnersByCommunity makes the same call with
	 * role 1. Both read get_members() of the single returned object, and neither caches the
	 * result.
	 */
	public List<String> findMembersByCommunity(String communityID, String orgID) throws DSException
	{
		List<String>  idList = new ArrayList<String>();
		
		if(!isInputValid(communityID)) { return idList; }
		
//		If searching WCI isn't enabled, return the empty list.
		if(ConfigHelper.is_WCIEnabled())
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
            
            table.put(ConfigHelper.get_dsxMemberExpansionQueryKey(), communityID);
            table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(2));
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            }
            
            DSObject dsObject = _wciEngine.searchCommunity(ConfigHelper.get_dsxMemberExpansionQueryAPI(), table, 2);
						
			// A null search result gives an empty list, not null.
			if (dsObject != null)
			{
				List<DSObject>  members = dsObject.get_members();
				
				for (DSObject member : members)
				{
					if (member != null)
					{
						idList.add(member.get_id());
					}
				}
			}

		}
		
		return idList;
	}
	
	public List<String> findOwnersByCommunity(String communityID, String orgID) throws DSException
	{
		List<String>  idList = new ArrayList<String>();
		
		if(!isInputValid(communityID)) { return idList; }
		
		//If searching WCI isn't enabled, return the empty list.
		if(ConfigHelper.is_WCIEnabled())
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
           
            table.put(ConfigHelper.get_dsxMemberExpansionQueryKey(), communityID);
            table.put(ConfigHelper.get_dsxRoleQueryKey(), Integer.toString(1));
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            }
            
            DSObject dsObject = _wciEngine.searchCommunity(ConfigHelper.get_dsxMemberExpansionQueryAPI(), table, 2);
            
			if (dsObject != null)
			{
				List<DSObject>  members = dsObject.get_members();
				
				for (DSObject member : members)
				{
					if (member != null)
					{
						idList.add(member.get_id());
					}
				}
			}

		}
		
		return idList;
	}
	
	//VIRTUAL CONTAINER
    	// METHOD - process virtual container search based on the vcID
    	// INPUT  - vcID, the virtual container ID you search for
    	// OUTPUT - the corresponding DSObject virtual container retrieved
    	public DSObject findVirtualContainerByID(String vcID) throws DSException
    	{
			LOGGER.debug("WALTZ: ======Entering findVirtualContainerByID()===================================================");
	    	LOGGER.debug("WALTZ: Finding Virtual Container by its own ID = " + vcID);

	    	// vcID must be non-null and at least eight characters long, because substring(8)
	    	// strips the tag. For example, "$IC-C-M-abc" gives "abc", while "$IC-T-I-a" gives "a",
	    	// which takes the tenant branch and returns a new blank DSObject.
	    	String communityId = vcID.substring(8);
	    	DSObject dsObject = null;
	    	
	    	//Add Tenant ID
	    	if ("a".equals(communityId) ) {
	    		dsObject = new DSObject();
	    	} else {
	    		// A cache hit returns the cached object itself, so the entry is dropped from the
	    		// community cache before set_id and set_type below change it.
	    		dsObject = findCommunityByID(communityId,null);
	    		if (dsObject != null)
	    		{
	    			_cacheCommunityByID.remove(communityId);
	    		}
	    	}
	    	
	    	// This is a fake community, so set it's id and type of virtual container
	    	if (dsObject!=null)
	    	{
	    		// The returned object carries the full vcID with its tag, and type 32, so the
	    		// caller gets back the container ID it asked for rather than the bare community
	    		// ID.
	    		dsObject.set_id(vcID);
	    		dsObject.set_type(32);
	    	}
	    	
			LOGGER.debug("WALTZ: Virtual Container = " + dsObject);
			LOGGER.debug("WALTZ: ======Exiting findVirtualContainerByID()======");
			return dsObject;
    	}

    	// METHOD - find virtual containers by member user
    	// INPUT  - userID, the user's ID you search
    	// OUTPUT - a list of virtual containers' id
    	public List<String> findVirtualContainersByMember(String userID) throws DSException
    	{
			LOGGER.debug("WALTZ: ======Entering findVirtualContainersByMember()======");
	    	LOGGER.debug("WALTZ: Finding communities by member, who's user ID = " + userID);
	    	
	    	// Both lookups return an empty list for a blank userID, for the configured admin ID,
	    	// or when WCI is disabled.
	    	List<String> membership = findCommunitiesByMember(userID,null);  // get the user's membership community IDs
	    	LOGGER.debug("WALTZ: size of membership = " + membership.size());
	    	
	    	LOGGER.debug("WALTZ: Finding communities by owner, who's user ID = " + userID);
	    	List<String> ownership = findCommunitiesByOwner(userID,null);      // get user's ownership community IDs
	    	LOGGER.debug("WALTZ: size of ownership = " + ownership.size());
	    	
	    	List<String> virtualMembership = new ArrayList<String>();
	    	List<String> virtualOwnership = new ArrayList<String>();
	    	List<String> virtualTenantship = new ArrayList<String>();
	    	List<String> virtualContainers = new ArrayList<String>();
	    	
	    	// For example, membership ["c1"] and ownership ["c1","c2"] give ["$IC-C-M-c1",
	    	// "$IC-C-O-c1", "$IC-C-O-c2", "$IC-T-I-a"]. A community that is both joined and owned
	    	// appears twice, once under each tag.
	    	for(String id: membership)
	    	{
	    		virtualMembership.add("$IC-C-M-" + id);
	    	}
	    	
	    	for(String id: ownership)
	    	{
	    		virtualOwnership.add("$IC-C-O-" + id);
	    	}
	    	
	    	// The tenant entry is always appended, so the returned list is never empty, even for a
	    	// blank or unknown user.
	    	virtualTenantship.add("$IC-T-I-a");
	    	
	    	// The order is membership tags, then ownership tags, then the tenant entry.
	    	virtualContainers.addAll(virtualMembership);
	    	virtualContainers.addAll(virtualOwnership);
	    	virtualContainers.addAll(virtualTenantship);

	    	// print out all the communities found
	    	if (LOGGER.isDebugEnabled())
	    	{
		    	StringBuilder virtualContainerListSB = new StringBuilder();
		    	for(String id : virtualContainers)
		    	{
		    		virtualContainerListSB.append("[" + id + "]");
		    	}
		    	
	    		LOGGER.debug("WALTZ: Virtual Containers = [" + virtualContainerListSB + "] for User, ID = " + userID);
	    	}       

			LOGGER.debug("WALTZ: ======Exiting findVirtualContainersByMember()======");
	    	return virtualContainers;
    	}
    
    //Cache flushes
	public void flushCommunitiesByMemberCache(String id) throws DSException
	{
		// A blank id is ignored, and an id with no cached entry leaves the cache unchanged.
		if(!isInputValid(id)) { return; }
		
		String[] communityIDs = _cacheCommunitiesByMember.get(id);
		
		// Removes any cached entry, including one cached as an empty array.
		if (communityIDs != null)
		{
			_cacheCommunitiesByMember.remove(id);
		}
	}
	
	/**
	 * Evicting a community makes the next findCommunityByID search again and store a fresh copy. A
	 * blank id is ignored.
	 */
	public void flushCommunityByIDCache(String id) throws DSException
	{
		if(!isInputValid(id)) { return; }
		
		DSObject dsObject = _cacheCommunityByID.get(id);
		
		if (dsObject != null)
		{
			_cacheCommunityByID.remove(id);
		}
	}

	/**
	 * Returns false for null, empty or whitespace-only strings such as "  ". The public lookups
	 * use it to skip searches, and the orgID checks use it to decide whether to add the org key.
	 */
	private boolean isInputValid(String input)
	{
		if(input == null || input.trim().length() == 0) 
		{ 
			return false; 
		}
		return true;
	}
}
