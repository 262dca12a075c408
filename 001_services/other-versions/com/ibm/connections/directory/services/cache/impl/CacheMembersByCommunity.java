package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton over the community-members table. Its javadoc and parameter names speak of groups and
 * DNs, but the code only uses the table named CACHE_MEMBERS_BY_COMMUNITY.
 */
public class CacheMembersByCommunity
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable	_cacheTable	= WaltzCacheTable.CACHE_MEMBERS_BY_COMMUNITY;
	private static Logger			LOGGER		= LoggerFactory.getLogger(CacheMembersByCommunity.class);
	
	private static WaltzCacheInterface _cacheServices;
	
	/**
	 * Singleton instance holder object
	 */
	private static class CacheMembersByCommunityHolder {
		private final static CacheMembersByCommunity	INSTANCE	= new CacheMembersByCommunity();
	}	
	
	/**
	 * Singleton instance creator
	 * @return CacheMembersByCommunity
	 */
	public static CacheMembersByCommunity getInstance()
	{
		return CacheMembersByCommunityHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheMembersByCommunity()
	{	
		// Assigns the static field once, when the holder class first loads.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of user DNs (group contains) hosted in the distributed cache (if present)
	 * 
	 * @param  groupDN	DN of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String groupDN)
	{
		Object key = groupDN;
		Object value = _cacheServices.get(key);
		// The cast assumes this table holds vaults around String[].
		String[] userDNs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// An empty array counts as a hit here; only null is logged as a miss.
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
		// The array is wrapped in a vault tagged with this table, matching the unwrapping in
		// get().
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
		
		// This log call is not guarded, so the string is built even with debug off.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}

}
