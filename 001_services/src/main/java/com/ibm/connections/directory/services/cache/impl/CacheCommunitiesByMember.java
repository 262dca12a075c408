package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper over one cache table; every key is a user ID string and every value is a vault
 * holding the String[] of community IDs.
 */
public class CacheCommunitiesByMember
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable			_cacheTable = WaltzCacheTable.CACHE_COMMUNITIES_BY_MEMBER;
	private static Logger					LOGGER				= LoggerFactory.getLogger(CacheCommunitiesByMember.class);
	private static WaltzCacheInterface		_cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheCommunitiesByMemberHolder {
		private final static CacheCommunitiesByMember INSTANCE = new CacheCommunitiesByMember();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheCommunitiesByMember
	 */
	public static CacheCommunitiesByMember getInstance()
	{
		return CacheCommunitiesByMemberHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheCommunitiesByMember()
	{	
		// The instance constructor assigns a static field, so it runs once, when the holder class
		// is first loaded, and getServices() reads it only after getInstance() has run.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of community UUIDs (user is a member of) hosted in the distributed cache (if present)
	 * 
	 * @param  userID	UUID of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String userID)
	{
		Object key = userID;
		Object value = _cacheServices.get(key);
		// A null or missing value is passed to the vault helper as is; the cast to String[] fails
		// only if the table holds another type.
		String[] communityIDs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// An empty array counts as a miss in the log, yet it is still returned to the caller,
			// so callers must tell null (absent) from empty (cached, no communities).
			if (communityIDs != null && communityIDs.length != 0) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return communityIDs;
	}
	
	/**
	 * Accessor method for reach to the WaltzCache interface.
	 * 
	 * @return WaltzCache interface services
	 */
	public WaltzCacheInterface getServices()
	{
		return _cacheServices;
	}
	
	/**
	 * Adds entry in distributed cache for a particular communityID using the userUUID as key
	 *  
	 * @param  userID - key for the data to be placed in the cache
	 * @param  communityIDs list  - data to be placed in the cache
	 * 
	 */
	public void put(String userID, String[] communityIDs)
	{
		Object key = userID;
		// The value is wrapped in a vault tagged with this table, so get() can unwrap it with the
		// matching helper.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, communityIDs);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * Removes an entry from a user's list of member communityIDs
	 *  
	 * @param  userID to be removed from the cache
	 * 
	 */
	public void remove(String userID)
	{
		Object key = userID;
		_cacheServices.remove(key);
		
		// Unlike put(), this log call is not guarded, so the message string is built even when
		// debug logging is off.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
