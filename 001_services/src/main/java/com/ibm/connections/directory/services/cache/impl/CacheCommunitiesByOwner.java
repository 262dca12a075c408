package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper over the owner table, keyed by user ID, holding a vault that wraps the
 * String[] of owned community IDs.
 */
public class CacheCommunitiesByOwner
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable			_cacheTable = WaltzCacheTable.CACHE_COMMUNITIES_BY_OWNER;
	private static Logger					LOGGER				= LoggerFactory.getLogger(CacheCommunitiesByOwner.class);
	private static WaltzCacheInterface		_cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheCommunitiesByOwnerHolder {
		private final static CacheCommunitiesByOwner INSTANCE = new CacheCommunitiesByOwner();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheCommunitiesByOwner
	 */
	public static CacheCommunitiesByOwner getInstance()
	{
		return CacheCommunitiesByOwnerHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheCommunitiesByOwner()
	{	
		// The static field is assigned in the instance constructor, so it stays null until
		// getInstance() first loads the holder class.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of community UUIDs (user is a owner of) hosted in the distributed cache (if present)
	 * 
	 * @param  userID	UUID of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String userID)
	{
		Object key = userID;
		Object value = _cacheServices.get(key);
		// The value returned by the cache is cast to a vault with no type check; a value of
		// another type throws ClassCastException.
		String[] communityIDs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// A zero-length array is logged as a miss but returned unchanged; only null means the
			// key was absent.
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
		// Wrapping in a vault tagged with this table must match the unwrapping in get().
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, communityIDs);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * Removes an entry from a user's list of owner communityIDs
	 *  
	 * @param  userID to be removed from the cache
	 * 
	 */
	public void remove(String userID)
	{
		Object key = userID;
		_cacheServices.remove(key);
		
		// This debug call is not wrapped in isDebugEnabled(), so the concatenation runs on every
		// remove.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
