package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;
import com.ibm.connections.directory.services.data.DSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper keyed by the string form of a group DSObject's ID.
 */
public class CacheGroupByID
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable		_cacheTable = WaltzCacheTable.CACHE_GROUP_BY_ID;
	private static Logger				LOGGER		= LoggerFactory.getLogger(CacheGroupByID.class);
	private static WaltzCacheInterface	_cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheGroupByIDHolder {
		private final static CacheGroupByID	INSTANCE	= new CacheGroupByID();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheGroupByID
	 */
	public static CacheGroupByID getInstance()
	{
		return CacheGroupByIDHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheGroupByID()
	{	
		// The static field is set once, when the holder class first loads.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns a DSObject describing the group by it's groupID (if found in the cache)
	 * 
	 * @param  groupID to be retrieved from the cache
	 * 
	 * @return null if does not exists in the cache
	 */
	public DSObject get(String groupID)
	{
		Object key = groupID;
		Object value = _cacheServices.get(key);
		// Returns null on a miss; the cast assumes only DSObjects are stored in this table.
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
	 * @param  dsObject DSObject that will be added to the grid cache
	 * 
	 */
	public void put(DSObject dsObject)
	{
		// The key is built from get_id().toString(), so remove() and get() must receive that same
		// string. A null object or ID throws NullPointerException.
		Object key = dsObject.get_id()
				.toString();
		// Wrapping in a vault tagged with this table must match the unwrapping in get().
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, dsObject);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * This will remove the entry from the cache.
	 *  
	 * @param  groupID to be removed from the grid cache
	 * 
	 */
	public void remove(String groupID)
	{
		Object key = groupID;
		_cacheServices.remove(key);
		
		// This debug call has no isDebugEnabled() guard.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}

}
