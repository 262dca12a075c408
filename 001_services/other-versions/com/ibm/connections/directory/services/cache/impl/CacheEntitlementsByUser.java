package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper keyed by user ID, holding the user's entitlements as a String[].
 */
public class CacheEntitlementsByUser
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable			_cacheTable = WaltzCacheTable.CACHE_ENTITLEMENTS_BY_USER;
	private static Logger					LOGGER				= LoggerFactory.getLogger(CacheEntitlementsByUser.class);
	private static WaltzCacheInterface _cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheEntitlementByUserHolder {
		private final static CacheEntitlementsByUser INSTANCE = new CacheEntitlementsByUser();
	}	
	
	/**
	 * Singleton instance creator
	 * @return CacheEntitlementsByUser
	 */
	public static CacheEntitlementsByUser getInstance()
	{
		return CacheEntitlementByUserHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheEntitlementsByUser()
	{	
		// The instance constructor fills the static field; it runs once, on first holder load.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of user entitlement priviledges hosted in the distributed cache (if present)
	 * 
	 * @param  userID	UUID of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String userID)
	{
		Object key = userID;
		Object value = _cacheServices.get(key);
		// The cast expects this table to hold a vault around String[]; other types throw
		// ClassCastException.
		String[] entitlements = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// A zero-length array is logged as a miss but still returned; callers must tell it
			// from null.
			if (entitlements != null && entitlements.length != 0) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return entitlements;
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
	 * Adds entry in distributed cache for a particular user's entitlements using the userID as key
	 *  
	 * @param  userID - key for the data to be placed in the cache
	 * @param  entitlements list  - data to be placed in the cache
	 * 
	 */
	public void put(String userID, String[] entitlements)
	{
		Object key = userID;
		// The vault is tagged with this table so that get() unwraps it the same way.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entitlements);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * Removes an entry from a user's list of entitlement priviledges
	 *  
	 * @param  userID to be removed from the cache
	 * 
	 */
	public void remove(String userID)
	{
		Object key = userID;
		_cacheServices.remove(key);
		
		// This remove log is not guarded by isDebugEnabled().
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
