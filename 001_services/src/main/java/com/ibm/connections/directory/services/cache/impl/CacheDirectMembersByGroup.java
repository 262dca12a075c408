package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper keyed by group DN, holding the DNs of users who are direct members.
 */
public class CacheDirectMembersByGroup
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable			_cacheTable = WaltzCacheTable.CACHE_DIRECT_MEMBERS_BY_GROUP;
	private static Logger					LOGGER				= LoggerFactory.getLogger(CacheDirectMembersByGroup.class);
	private static WaltzCacheInterface _cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheDirectMembersByGroupHolder {
		private final static CacheDirectMembersByGroup INSTANCE = new CacheDirectMembersByGroup();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheDirectMembersByGroup
	 */
	public static CacheDirectMembersByGroup getInstance()
	{
		return CacheDirectMembersByGroupHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheDirectMembersByGroup()
	{	
		// The static field is set once, when the holder class first loads.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of direct user DNs (group contains) hosted in the distributed cache (if present)
	 * 
	 * @param  groupDN	DN of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String groupDN)
	{
		Object key = groupDN;
		Object value = _cacheServices.get(key);
		// The cast assumes this table stores only vaults around String[].
		String[] userDNs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// Unlike the user-keyed caches, an empty array counts as a hit here, so a group with
			// no members is logged as cached.
			if (userDNs != null) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return userDNs;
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
	 * Adds entry in distributed cache for a particular group's user DNs using the groupDN as key
	 *  
	 * @param  groupDN - key for the data to be placed in the cache
	 * @param  userDNs list  - data to be placed in the cache
	 * 
	 */
	public void put(String groupDN, String[] userDNs)
	{
		Object key = groupDN;
		// The array is stored inside a vault tagged with this table; get() must unwrap it with the
		// matching helper.
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, userDNs);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * Removes an entry from a group's list of member user DNs
	 *  
	 * @param  groupDN to be removed from the cache
	 * 
	 */
	public void remove(String groupDN)
	{
		Object key = groupDN;
		_cacheServices.remove(key);
		
		// This log call is not guarded, so the concatenation happens even with debug off.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
