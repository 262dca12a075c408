package com.ibm.connections.directory.services.cache.impl;

import com.ibm.connections.directory.services.cache.WaltzCacheFactory;
import com.ibm.connections.directory.services.cache.WaltzCacheInterface;
import com.ibm.connections.directory.services.cache.WaltzCacheTable;
import com.ibm.connections.directory.services.cache.WaltzCacheVault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton wrapper keyed by user DN, holding the DNs of groups the user belongs to directly.
 */
public class CacheDirectGroupsByMember
{
	/*
	 * Private variables.
	 */
	private final WaltzCacheTable			_cacheTable = WaltzCacheTable.CACHE_DIRECT_GROUPS_BY_MEMBER;
	private static Logger					LOGGER				= LoggerFactory.getLogger(CacheDirectGroupsByMember.class);
	private static WaltzCacheInterface _cacheServices;
	
	/*
	 * Singleton instance holder object
	 */
	private static class CacheDirectGroupsByMemberHolder {
		private final static CacheDirectGroupsByMember INSTANCE = new CacheDirectGroupsByMember();
	}
	
	/**
	 * Singleton instance creator
	 * @return CacheDirectGroupsByMember
	 */
	public static CacheDirectGroupsByMember getInstance()
	{
		return CacheDirectGroupsByMemberHolder.INSTANCE;
	}
	
	/**
	 * Private constructor
	 */
	private CacheDirectGroupsByMember()
	{	
		// Assigns the static field; getServices() depends on getInstance() having run first.
		_cacheServices = WaltzCacheFactory.getInstance(_cacheTable);
	}
	
	/**
	 * Returns array of direct group DNs (user is a member of) hosted in the distributed cache (if present)
	 * 
	 * @param  userDN	DN of the managed object.
	 * 
	 * @return null if does not exists in the cache
	 */
	public String[] get(String userDN)
	{
		Object key = userDN;
		Object value = _cacheServices.get(key);
		// The cache value is cast straight to a vault; a null value goes to the helper as is.
		String[] groupDNs = (String[]) WaltzCacheVault.getObjectFromVault((WaltzCacheVault) value);
		
		// Cache to CACHE
        // Cache to MISS
		if (LOGGER.isDebugEnabled())
		{
			// An empty array is logged as a miss but returned unchanged, so null alone marks an
			// absent entry.
			if (groupDNs != null && groupDNs.length != 0) {
				// Cache to CACHE
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry hit = [" + key + "]");
			} else {
				// Cache to MISS
				LOGGER.debug("WALTZ: " + _cacheTable + " cache entry missed = [" + key + "]");
			}
		}
		
		return groupDNs;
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
	 * Adds entry in distributed cache for a particular user's group DNs using the userDN as key
	 *  
	 * @param  userDN - key for the data to be placed in the cache
	 * @param  groupDNs list  - data to be placed in the cache
	 * 
	 */
	public void put(String userDN, String[] groupDNs)
	{
		Object key = userDN;
		// Tagging the vault with this table keeps it in step with the unwrapping in get().
		Object value = WaltzCacheVault.getVaultFromObject(_cacheTable, groupDNs);
		
		_cacheServices.put(key, value);
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("WALTZ: " + _cacheTable + " cache entry added = [" + key + "]");
		}
	}
	
	/**
	 * Removes an entry from a user's list of member group DNs
	 *  
	 * @param  userDN to be removed from the cache
	 * 
	 */
	public void remove(String userDN)
	{
		Object key = userDN;
		_cacheServices.remove(key);
		
		// This debug call has no isDebugEnabled() guard, so the message is always built.
		LOGGER.debug("WALTZ: " + _cacheTable + " cache entry removed = [" + key + "]");
	}
}
