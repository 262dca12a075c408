/*
 * Resolves user profiles by DN, email, ID or principal, and resolves user IDs by name. Each
 * single-user method reads its own cache first. On a miss it builds a Hashtable query from
 * ConfigHelper keys, calls the WPI search engine, and stores any result in all four user caches
 * through addUserToCache. Blank input returns null or an empty list without a search, and the
 * configured admin ID or principal is answered from ConfigHelper without touching the cache or the
 * engine. Name searches go to the engine on every call and are never cached.
 */
package com.ibm.connections.directory.services.component;

import com.ibm.connections.directory.services.cache.impl.CacheUserByDN;
import com.ibm.connections.directory.services.cache.impl.CacheUserByEmail;
import com.ibm.connections.directory.services.cache.impl.CacheUserByID;
import com.ibm.connections.directory.services.cache.impl.CacheUserByPrincipal;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.engine.WPISearchEngine;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WPIUserServices 
{
	/**
	 * JVM class initialisation creates INSTANCE once, on the first getInstance call.
	 */
	private static class WPIUserServicesHolder 
    {
        private static final WPIUserServices INSTANCE = new WPIUserServices();
    }
	
	private static Logger LOGGER = LoggerFactory.getLogger(WPIUserServices.class);
	
	protected final static CacheUserByPrincipal _cacheUserByPrincipal 	  = CacheUserByPrincipal.getInstance();
	protected final static CacheUserByDN _cacheUserByDN 	 				  = CacheUserByDN.getInstance();
	protected final static CacheUserByID _cacheUserByID	 				  = CacheUserByID.getInstance();
	protected final static CacheUserByEmail _cacheUserByEmail 			      = CacheUserByEmail.getInstance();

	protected final static WPISearchEngine _wpiEngine	 				  = WPISearchEngine.getInstance();
	
	public static WPIUserServices getInstance()
    {
        return WPIUserServicesHolder.INSTANCE;
    }
	
	private WPIUserServices()
	{
		
	}
	
	/**
	 * Writing to all four caches lets a user fetched by one key be found later by any other; for
	 * example, a user found by email is then a cache hit for findUserByDN. A null result is not
	 * cached, so a missing user is searched again on each call.
	 */
	private void addUserToCache(DSObject dsObject)
	{
		if (dsObject != null)
		{
			_cacheUserByID.put(dsObject);
			_cacheUserByDN.put(dsObject);
			_cacheUserByEmail.put(dsObject);
			_cacheUserByPrincipal.put(dsObject);
		}
	}
	
	public DSObject findUserByDN(String userDN) throws DSException
	{
		if(!isInputValid(userDN)) { return null; }
		
		// This method takes no orgID, so on a miss the query holds only the DN key.
		DSObject dsObject = _cacheUserByDN.get(userDN);
		
		if (dsObject == null)
		{
			Hashtable<String, String> table = new Hashtable<String, String>();
			
            table.put(ConfigHelper.get_dsxDNMatchKey(), userDN);
            
            dsObject = _wpiEngine.searchProfile(ConfigHelper.get_dsxDNMatchAPI(), table);
			
			addUserToCache(dsObject);
		}
		
		return dsObject;
	}
	
	public DSObject findUserByEmail(String email, String orgID) throws DSException
	{
		if(!isInputValid(email)) { return null; }
		
		// The cache is keyed by email alone, so orgID affects only the search made on a miss, not
		// which cached entry is returned.
		DSObject dsObject = _cacheUserByEmail.get(email);
		
		if (dsObject == null)
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
            
            table.put(ConfigHelper.get_dsxMailMatchKey(), email);
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            }            
			
            dsObject = _wpiEngine.searchProfile(ConfigHelper.get_dsxMailMatchAPI(), table);
			
			addUserToCache(dsObject);
		}
		
		return dsObject;
	}
	
	public DSObject findUserByID(String userID, String orgID) throws DSException
	{
		if(!isInputValid(userID)) { return null;}
		
		///////Start WALTZ Code/////////
		if(ConfigHelper.get_dsxAdminID() != null && userID.equals(ConfigHelper.get_dsxAdminID())) 
		{
			LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin();
		}
		/////////End WALTZ Code/////////
		
		DSObject dsObject = _cacheUserByID.get(userID);
		
		if (dsObject == null)
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
            
            table.put(ConfigHelper.get_dsxIdMatchKey(), userID);
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            } 
			
            dsObject = _wpiEngine.searchProfile(ConfigHelper.get_dsxIdMatchAPI(), table);
            
			addUserToCache(dsObject);
		}
		
		return dsObject;
	}
	
	public DSObject findUserByPrincipal(String userPrincipal, String orgID) throws DSException
	{
		if(!isInputValid(userPrincipal)) { return null; }
		
		///////Start WALTZ Code/////////
		if(ConfigHelper.get_dsxAdminPrincipal() != null && userPrincipal.equals(ConfigHelper.get_dsxAdminPrincipal())) 
		{
			LOGGER.debug("WALTZ: NO-RPC when search local Waltz Admin = " + ConfigHelper.get_dsxAdmin());
			return ConfigHelper.get_dsxAdmin();
		}
		/////////End WALTZ Code/////////
		
		DSObject dsObject = _cacheUserByPrincipal.get(userPrincipal);
		
		if (dsObject == null)
		{
            Hashtable<String, String> table = new Hashtable<String, String>();
            
            table.put(ConfigHelper.get_dsxLoginUserIdMatchKey(), userPrincipal);
            
            if(isInputValid(orgID))
            {
            	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
            } 
			
            dsObject = _wpiEngine.searchProfile(ConfigHelper.get_dsxLoginUserIdMatchAPI(), table);
			
			addUserToCache(dsObject);
		}
		
		return dsObject;
	}
	
	/**
	 * Every call searches the engine. Results are reduced to their IDs, null entries are skipped,
	 * and nothing is added to any cache.
	 */
	public List<String> findUsersByName(String name, String orgID) throws DSException
	{
		List<String>  idList = new ArrayList<String>();
			
		if(!isInputValid(name)) { return idList; }
		
        Hashtable<String, String> table = new Hashtable<String, String>();
        
        table.put(ConfigHelper.get_dsxNameQueryKey(), name);
        
        if(isInputValid(orgID))
        {
        	table.put(ConfigHelper.get_dsxOrgIdQueryKey(), orgID);
        } 
		
        DSObject[] dsObjects = _wpiEngine.searchProfiles(ConfigHelper.get_dsxNameQueryAPI(), table).get_defaultObjectListInArray();
		
		for (DSObject dsObject : dsObjects)
		{
			if (dsObject != null)
			{
				idList.add(dsObject.get_id());
			}
		}
		
		return idList;
	}
    
	/**
	 * Uses the same rule as the copy in WCICommServices: null, empty or whitespace-only strings
	 * are invalid.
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
