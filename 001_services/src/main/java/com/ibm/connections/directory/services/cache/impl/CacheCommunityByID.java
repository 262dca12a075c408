package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper over the community table, keyed by the string form of a DSObject's ID.
 */
public class CacheCommunityByID
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable				_cacheTable = WaltzCacheTable.CACHE_COMMUNITY_BY_ID;
	private static Logger				LOGGER				= LoggerFactory.getLogger(CacheCommunityByID.class);
	private static WaltzCacheInterface	_cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheCommunityByIDHolder {
		private final static CacheCommunityByID	INSTANCE	= new CacheCommunityByID();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheCommunityByID
	 */
	public static CacheCommunityByID getInstance()
	{
		return CacheCommunityByIDHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheCommunityByID()
	{	
		// The constructor sets a static field, so it runs once, when the holder class is first
		// loaded.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns a DSObject for the communityID specified (if found in the cache)
	 * 
	 * @param  id communityID to be retrieved from the cache
	 * 
	 * @return null if does not exists in the cache
	 */
	public DSObject get(String id)
	{
		Object key = id;
		Object value = _cacheServices.get(key);
		// Returns null on a miss; the cast expects that only DSObjects are stored in this table.
		DSObject entry = (DSObject) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);

		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			if (entry != null) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return entry;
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
	 * This will add the entry into the cache.
	 *  
	 * @param  entry DSObject that will be added to the grid cache
	 * 
	 */
	public void put(DSObject entry)
	{
		// The key is built from get_id().toString(); lookups must pass the same string form, or
		// they miss. A null entry or null ID throws NullPointerException.
		Object key = entry.get_id()
				.toString();
		// The whole DSObject is wrapped, so get() hands back what the vault helper gives, not a
		// fresh read from the directory.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, entry);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * This will remove the entry from the cache.
	 *  
	 * @param  id communityID uuid to be removed from the grid cache
	 * 
	 */
	public void remove(String id)
	{
		Object key = id;
		_cacheServices.remove(key);
		
		// This log call is not guarded, unlike the one in put().
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}

}
